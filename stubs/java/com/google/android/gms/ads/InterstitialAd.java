package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry): never loaded. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
