/*
 * Runs one interstitial per call and then, if asked, opens a screen. loadANAMInterstitialAd
 * requests an Audience Network ad and shows it as soon as it loads. An Audience Network error
 * passes the same arguments to loadAdMobInterstitialAd. The Audience Network dismissal, the AdMob
 * close and the AdMob load failure all end in openNext. openNext is the single exit: it clears the
 * shared static RequestFlag and starts next only when open is "True". Both load methods return at
 * once, and everything after them happens in ad callbacks.
 */
package com.ixbevia.callertuneinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows an Audience Network interstitial, falling back to AdMob when it fails to load, and opens
 * the next screen once the ad is closed or has failed. RequestFlag is true while a request runs.
 */
public class ANAMInterstitialAd {
    /**
     * Static and shared by every call: set at the start of loadANAMInterstitialAd and cleared only
     * by openNext. It stays true through both networks' attempts until one of the three exits
     * fires.
     */
    public static boolean RequestFlag;

    /** "True" as open opens next once the ad is over. */
    public static void loadANAMInterstitialAd(final Activity activity, final Context context,
                                              final Class next, final String open) {
        RequestFlag = true;
        // Final so the anonymous listener can capture it and show this same instance from
        // onAdLoaded.
        final com.facebook.ads.InterstitialAd interstitialAd =
                new com.facebook.ads.InterstitialAd(context, Custom.facebook_Interstitial_id);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                openNext(activity, next, open);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // No openNext here. The AdMob path takes over and makes the one exit call itself,
                // so the next screen opens once, not twice.
                loadAdMobInterstitialAd(activity, context, next, open);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    static void loadAdMobInterstitialAd(final Activity activity, Context context,
                                        final Class next, final String open) {
        final InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(Custom.google_Interstitial_id);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openNext(activity, next, open);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                openNext(activity, next, open);
            }

            @Override
            public void onAdLoaded() {
                interstitial.show();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    static void openNext(Activity activity, Class next, String open) {
        RequestFlag = false;
        // The literal comes first, so a null open is simply false. Only exactly "True" starts
        // next; "true" or null only clears the flag.
        if ("True".equals(open)) {
            activity.startActivity(new Intent(activity, next));
        }
    }
}
