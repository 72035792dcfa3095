/*
 * Holds three listener types that a forwarder calls: one for init, one for load and one for show.
 * AbsMediationEventForwarder keeps one of each and calls them as its network reports events.
 */
package com.fendabex.adiscope.mediation;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.reward.RewardItem;

import java.util.HashMap;

/**
 * The adapter-side listeners that a forwarder calls when its network reports init, load and show
 * events.
 */
public interface MediationEventForwardInterface {

    interface onInitListener {
        void onResultInit(boolean success);

        /**
         * This overload also carries the network's bidding init data as string pairs.
         */
        void onResultInit(boolean success, HashMap<String, String> initBiddingInfo);
    }

    /**
     * T is the network's own ad object, handed back with the bid or plain load result.
     */
    interface onLoadListener<T> {
        void onSuccessBidLoad(T ad, HashMap<String, Object> biddingInfo);

        void onSuccessLoad();

        void onSuccessLoad(T ad);

        /**
         * Failures carry an AdiscopeError and a Bundle, while the show side reports a reward
         * through onRewarded with a RewardItem.
         */
        void onFailedLoad(AdiscopeError adiscopeError, Bundle resultBundle);
    }

    interface onShowListener {
        void onAdOpened();

        void onAdClosed();

        void onAdShowFailed(AdiscopeError adiscopeError, Bundle resultBundle);

        void onAdClick();

        void onRewarded(RewardItem item);
    }
}
