package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads' RewardItem (not served by any registry). */
public interface RewardItem {
}
