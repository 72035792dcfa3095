// Stand-in for Chartboost's RewardedCallback (the real SDK is not available here); a null error means
// success.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public interface RewardedCallback {
    void onAdLoaded(CacheEvent event, CacheError error);

    void onAdRequestedToShow(ShowEvent event);

    void onAdShown(ShowEvent event, ShowError error);

    void onImpressionRecorded(ImpressionEvent event);

    /**
     * Nothing in these stubs ever calls this; the real SDK calls it when the user taps the ad.
     */
    void onAdClicked(ClickEvent event, ClickError error);

    void onRewardEarned(RewardEvent event);

    void onAdDismiss(DismissEvent event);
}
