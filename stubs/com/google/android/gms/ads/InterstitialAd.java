/*
 * Stand-in for Google Mobile Ads' interstitial (not served here): it never has an ad loaded, so
 * show() is never reached by the app.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
