/*
 * Contract between the mediation layer and one rewarded-interstitial network adapter: set up the
 * adapter with an activity, a listener of the type declared beside it and server parameters, then
 * initialize, load and show per network meta. Boolean queries report whether each stage is
 * reached.
 */
package com.fendabex.adiscope.mediation.rewardedinterstitial;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;

public interface IMediationRewardedInterstitialAdAdapter {
    void initializeAdapter(Activity activity, IMediationRewardedInterstitialAdListener listener, Bundle serverParameters);

    boolean isInitializedAdapter();

    void initializeRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    boolean isInitializedRewardedInterstitial();

    void loadRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    boolean isLoadedRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    /**
     * Unlike loading, showing also needs the unit id and an activity to show in.
     */
    void showRewardedInterstitial(String unitId, Activity activity, RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    String getRewardedInterstitialPlacementId();
}
