// Stand-in for Google Mobile Ads' RewardedAd (the real SDK is not available here): a load delivers an ad; a
// show opens, records an impression, rewards 10 "coins" and closes; an ad can be shown once. Hooks live in
// MobileAds.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    private static final String TAG = "MobileAds";

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        Log.i(TAG, "RewardedAd.load unit=" + adUnitId + " " + request);
        MobileAds.answerLoad(
                () -> loadCallback.onAdLoaded(new RewardedAd(adUnitId) { }),
                code -> loadCallback.onAdFailedToLoad(new LoadAdError(code, "Load failed (code " + code + ").")));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        shown |= MobileAds.showAd("RewardedAd.show unit=" + adUnitId, shown, callback, rewardListener);
    }
}
