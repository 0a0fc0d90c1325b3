/*
 * Static helpers with no state of their own apart from the two interstitial unit ids.
 * ANAMInterstitialAd reads those ids each time it builds an ad, so changing them affects later
 * requests only. Each banner helper builds one view, appends it to the caller's container and then
 * starts its load, so every call adds one more child.
 */
package com.ixbevia.callertuneinfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;

/**
 * The app's ad unit ids, its network check and the two banners of the ringtone list.
 */
public class Custom {
    // Placeholder unit ids: no real placement is configured.
    public static String facebook_Interstitial_id = "PLACEHOLDER_FB_INTERSTITIAL";
    public static String google_Interstitial_id = "ca-app-pub-0000000000000000/0000000000";

    /**
     * False both when there is no active network at all (getActiveNetworkInfo gives null) and when
     * one exists but is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Puts an Audience Network banner into the container and loads it. */
    public static void NativeBannerAdd(Activity activity, LinearLayout container) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity,
                "PLACEHOLDER_FB_BANNER", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }

    /** Puts an AdMob banner into the container and loads it. */
    public static void BannerAdd(Context context, LinearLayout container) {
        // Size and unit id are set before loadAd, which AdMob requires of a banner.
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
