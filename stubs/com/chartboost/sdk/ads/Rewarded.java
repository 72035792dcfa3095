// Stand-in for Chartboost's Rewarded ad (the real SDK is not available here): cache delivers an ad; show
// opens it, records an impression, rewards 10 and dismisses it, once. Hooks live in Chartboost; logs go
// to the tag "Chartboost".
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Rewarded {
    private static final String TAG = "Chartboost";
    private static final int REWARD = 10;

    private final String location;
    private final RewardedCallback callback;
    private boolean cached;

    public Rewarded(String location, RewardedCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        Log.i(TAG, "Rewarded.cache location=" + location);
        Chartboost.answerLoad(() -> {
            cached = true;
            callback.onAdLoaded(new CacheEvent(), null);
        }, code -> {
            cached = false;
            callback.onAdLoaded(new CacheEvent(), new CacheError(code));
        });
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        Log.i(TAG, "Rewarded.show location=" + location + " cached=" + cached);
        Handler main = new Handler(Looper.getMainLooper());
        ShowEvent event = new ShowEvent();
        if (!cached) {
            main.post(() -> {
                callback.onAdRequestedToShow(event);
                callback.onAdShown(event, new ShowError(ShowError.Code.NO_CACHED_AD));
            });
        } else if (Chartboost.takeShowFailure()) {
            main.post(() -> {
                callback.onAdRequestedToShow(event);
                callback.onAdShown(event, new ShowError(ShowError.Code.INTERNAL));
            });
        } else {
            cached = false;
            // All five callbacks run back to back in one posted task, with no ad on screen; the
            // real SDK spreads them over the shown ad and calls onAdDismiss only when the user
            // closes it.
            main.post(() -> {
                callback.onAdRequestedToShow(event);
                callback.onAdShown(event, null);
                callback.onImpressionRecorded(new ImpressionEvent());
                callback.onRewardEarned(new RewardEvent(REWARD));
                callback.onAdDismiss(new DismissEvent());
            });
        }
    }
}
