// Part of the stand-in for AppLovin MAX (the real SDK is not available here): the load and show
// behaviour shared by MaxInterstitialAd and MaxRewardedAd. Package-private, not part of the SDK surface.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;
import java.util.TreeMap;

final class FullscreenAdUnit {
    private static final String TAG = "AppLovinSdk";
    private static final int REWARD_AMOUNT = 10;
    private static final String REWARD_LABEL = "coins";

    private final String format;
    private final String adUnitId;
    private final Map<String, String> extras = new TreeMap<>();
    private final Map<String, Object> localExtras = new TreeMap<>();
    private MaxAdListener listener;
    private MaxAd loadedAd;
    private boolean destroyed;

    FullscreenAdUnit(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    boolean isReady() {
        return loadedAd != null;
    }

    void destroy() {
        destroyed = true;
        loadedAd = null;
    }

    void load() {
        Log.i(TAG, format + ".loadAd unit=" + adUnitId + " extras=" + extras + " localExtras=" + localExtras.keySet());
        AppLovinSdk.answerLoad(() -> {
            if (destroyed) {
                return;
            }
            loadedAd = newAd();
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        }, code -> {
            if (destroyed) {
                return;
            }
            loadedAd = null;
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, newError(code, "Load failed (code " + code + ")."));
            }
        });
    }

    void show() {
        MaxAd ad = loadedAd;
        Log.i(TAG, format + ".showAd unit=" + adUnitId + " ready=" + (ad != null));
        if (ad == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (AppLovinSdk.takeShowFailure()) {
            main.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, newError(-1, "Show failed."));
                }
            });
            return;
        }
        loadedAd = null;
        // Display, the reward callbacks and hide all run in one posted task with nothing in
        // between. The real MAX SDK spaces them over the user's playback and closing of the ad.
        main.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdDisplayed(ad);
            if (listener instanceof MaxRewardedAdListener) {
                MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
                rewardedListener.onRewardedVideoStarted(ad);
                rewardedListener.onRewardedVideoCompleted(ad);
                rewardedListener.onUserRewarded(ad, newReward());
            }
            listener.onAdHidden(ad);
        });
    }

    private MaxAd newAd() {
        return new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getCreativeId() {
                return "creative-" + adUnitId;
            }

            @Override
            public String getNetworkName() {
                return "AppLovin";
            }

            @Override
            public double getRevenue() {
                // The revenue is fixed at 0.01 in this stub, whereas real MAX reports the revenue
                // of the ad that won.
                return 0.01;
            }

            @Override
            public String getNetworkPlacement() {
                return "placement-" + adUnitId;
            }

            @Override
            public String getRevenuePrecision() {
                return "exact";
            }
        };
    }

    private static MaxError newError(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public int getMediatedNetworkErrorCode() {
                return code;
            }

            @Override
            public String getMediatedNetworkErrorMessage() {
                return "Mediated network: " + message;
            }
        };
    }

    /**
     * The reward is always 10 "coins" here, whereas real MAX takes the reward amount and label
     * from the ad unit's settings on its server.
     */
    private static MaxReward newReward() {
        return new MaxReward() {
            @Override
            public String getLabel() {
                return REWARD_LABEL;
            }

            @Override
            public int getAmount() {
                return REWARD_AMOUNT;
            }
        };
    }
}
