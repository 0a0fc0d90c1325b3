// Stand-in for the ads-manager library's back-press listener.
package com.adsmanager.prelaxadsp.InterstitialAdsDesign;

public interface setOnBackPressListener {
    void onClick();
}
