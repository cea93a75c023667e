package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen ad. A load never fills: isLoaded stays false, the
 * listener hears nothing and show does nothing.
 */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        // no ad service here: the request is not filled
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
