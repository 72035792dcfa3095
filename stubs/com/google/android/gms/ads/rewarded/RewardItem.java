// Stand-in for Google Mobile Ads' RewardItem (the real SDK is not available here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
