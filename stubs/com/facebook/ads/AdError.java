// Stand-in for Facebook Audience Network's AdError: every load here ends in "no fill".
package com.facebook.ads;

/**
 * Carries no error code or message; the SDK's AdError offers getErrorCode and getErrorMessage.
 */
public class AdError {
}
