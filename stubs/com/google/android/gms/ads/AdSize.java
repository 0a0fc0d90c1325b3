// Stand-in for Google AdMob's AdSize.
package com.google.android.gms.ads;

public enum AdSize {
    BANNER
}
