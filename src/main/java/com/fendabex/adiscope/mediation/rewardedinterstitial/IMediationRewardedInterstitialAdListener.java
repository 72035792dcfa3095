/*
 * Callbacks for a rewarded-interstitial adapter's events: the initialization result, the load
 * result, and the show from failure or opening through click, close and reward. Initialization
 * callbacks name the adapter, show callbacks carry the unit id, and failures carry an
 * AdiscopeError and a Bundle.
 */
package com.fendabex.adiscope.mediation.rewardedinterstitial;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;
import com.fendabex.adiscope.reward.RewardItem;

public interface IMediationRewardedInterstitialAdListener {
    void onInitializationSucceeded(IMediationRewardedInterstitialAdAdapter adapter, RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    void onInitializationFailed(IMediationRewardedInterstitialAdAdapter adapter, AdiscopeError error, RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    void onLoaded(RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    void onFailedToLoad(RewardedInterstitialUnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle bundle);

    void onAdFailedToShow(String unitId, RewardedInterstitialUnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle bundle);

    void onAdOpened(String unitId, RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    void onAdClosed(String unitId, RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    void onAdClicked(String unitId, RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    /**
     * The reward, as an amount and a type, comes with the unit id and network meta it was earned
     * on.
     */
    void onRewarded(String unitId, RewardedInterstitialUnitInfo.NetworkMeta networkMeta, RewardItem rewardItem);
}
