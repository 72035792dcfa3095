/*
 * Receives a rewarded-video adapter's results. Init and load events come in a NetworkMeta form and
 * in a Bundle form for bidding, while show, click and reward events also carry the unit id.
 */
package com.fendabex.adiscope.mediation.reward;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.reward.RewardItem;

/**
 * What a rewarded-video adapter reports to the mediation. The Bundle overloads carry a bid
 * network's init and pre-bid results.
 */
public interface IMediationRewardedVideoAdListener {
    /**
     * The Bundle overload of onAdLoaded carries the pre-bid result instead of naming a network.
     */
    void onAdLoaded(UnitInfo.NetworkMeta networkMeta);

    void onAdLoaded(Bundle bidResult);

    /**
     * The adapter comes back with its NetworkMeta, so the mediation can tell which network
     * finished init.
     */
    void onInitializationSucceeded(IMediationRewardedVideoAdAdapter adapter, UnitInfo.NetworkMeta networkMeta);

    void onInitializationSucceeded(Bundle bidInitResult);

    void onInitializationFailed(IMediationRewardedVideoAdAdapter adapter, AdiscopeError error, UnitInfo.NetworkMeta networkMeta);

    void onAdFailedToLoad(UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle bundle);

    /**
     * Events from show onward include the unit id, unlike load events, so they can be matched to
     * the unit being shown.
     */
    void onAdFailedToShow(String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle bundle);

    void onAdOpened(String unitId, UnitInfo.NetworkMeta networkMeta);

    void onAdClosed(String unitId, UnitInfo.NetworkMeta networkMeta);

    void onClicked(String unitId, UnitInfo.NetworkMeta networkMeta);

    /**
     * Delivers the RewardItem for the unit and network that played the video.
     */
    void onRewarded(String unitId, UnitInfo.NetworkMeta networkMeta, RewardItem rewardItem);
}
