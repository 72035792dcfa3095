/*
 * Callbacks to the host app for a rewarded-video unit, each naming the unit id: reward, opening,
 * closing, load success, and load or show failure with an AdiscopeError.
 */
package com.fendabex.adiscope.reward;

import com.fendabex.adiscope.AdiscopeError;

public interface RewardedVideoAdListener {
    void onRewarded(String unitId, RewardItem rewardItem);

    void onRewardedVideoAdOpened(String unitId);

    void onRewardedVideoAdClosed(String unitId);

    void onRewardedVideoAdLoaded(String unitId);

    void onRewardedVideoAdFailedToLoad(String unitId, AdiscopeError error);

    void onRewardedVideoAdFailedToShow(String unitId, AdiscopeError error);
}
