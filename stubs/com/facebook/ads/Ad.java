// Stand-in for Facebook Audience Network's Ad: no ad server is reachable here.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares destroy and getPlacementId.
 */
public interface Ad {
}
