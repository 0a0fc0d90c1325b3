// Stand-in for the ads-manager library's back-press interstitial: it shows no ad and goes on at once.
package com.adsmanager.prelaxadsp.InterstitialAdsDesign;

import android.app.Activity;

public class BackPressInterstitialAds {
    private final setOnBackPressListener listener;

    public BackPressInterstitialAds(Activity activity, setOnBackPressListener listener, String adPosition) {
        this.listener = listener;
    }

    public void onBackPressed() {
        listener.onClick();
    }
}
