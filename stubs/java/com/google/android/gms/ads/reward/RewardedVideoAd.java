package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for Google Mobile Ads' RewardedVideoAd (not served by any registry): never loaded. */
public class RewardedVideoAd {

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
