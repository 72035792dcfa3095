/*
 * Builds the Google Mobile Ads callbacks that feed the init, load and show listener fields
 * inherited from AbsMediationEventForwarder. Each callback reads those fields only when it fires,
 * so they must be set before the network answers. The init listener is cached, while load, show
 * and reward callbacks are created anew on each call.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;

/**
 * Turns Google Mobile Ads' rewarded callbacks into the adapter's listeners. The bid load listener
 * serves the "admobdf" network, whose loads carry a price floor.
 */
public class AdMobMediationEventForwarder extends AbsMediationEventForwarder<OnInitializationCompleteListener, RewardedAdLoadCallback, FullScreenContentCallback, OnUserEarnedRewardListener> {

    public AdMobMediationEventForwarder(Activity activity) {
        super(activity);
    }

    /**
     * The listener is created once and reused. Initialization counts as ready only when the
     * "com.google.android.gms.ads.MobileAds" status exists and is READY; a missing status reports
     * false, and a null init listener hears nothing.
     */
    @Override
    public OnInitializationCompleteListener getNetworkInitListener() {
        if (networkInitListener == null) {
            networkInitListener = status -> {
                AdapterStatus adapterStatus = status.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                if (initAdapterListener != null) {
                    initAdapterListener.onResultInit(adapterStatus != null && adapterStatus.getInitializationState() == AdapterStatus.State.READY);
                }
            };
        }
        return networkInitListener;
    }

    @Override
    public RewardedAdLoadCallback getNetworkLoadListener() {
        return createLoadListener(false);
    }

    public RewardedAdLoadCallback getNetworkLoadBidListener() {
        return createLoadListener(true);
    }

    /**
     * With bid true, a successful load goes to onSuccessBidLoad with a map whose
     * "bid_network_name" is "admobdf". Otherwise it goes to onSuccessLoad with the ad alone.
     */
    private RewardedAdLoadCallback createLoadListener(boolean bid) {
        return new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                if (bid) {
                    HashMap<String, Object> biddingInfo = new HashMap<>();
                    biddingInfo.put("bid_network_name", "admobdf");
                    loadAdapterListener.onSuccessBidLoad(rewardedAd, biddingInfo);
                } else {
                    loadAdapterListener.onSuccessLoad(rewardedAd);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Bundle bundle = new Bundle();
                bundle.putString("network_desc", loadAdError.getMessage());
                bundle.putInt("network_error_code", loadAdError.getCode());
                // Only Google's no-fill code maps to RESULT_NO_FILL, and every other code maps to
                // RESULT_COMMON_FAIL. The error passed is always MEDIATION_ERROR.
                bundle.putInt("result", loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL
                        ? AdiscopeNetworkResult.RESULT_NO_FILL : AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle);
            }
        };
    }

    @Override
    public FullScreenContentCallback getNetworkShowListener() {
        // Maps the four full-screen events to the show listener: show failure with Google's
        // message and code, then opened, closed and clicked.
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Bundle bundle = new Bundle();
                bundle.putString("network_desc", adError.getMessage());
                bundle.putInt("network_error_code", adError.getCode());
                showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                showAdapterListener.onAdOpened();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showAdapterListener.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                showAdapterListener.onAdClick();
            }
        };
    }

    @Override
    public OnUserEarnedRewardListener getNetworkRewardListener() {
        // Wraps Google's reward item in the SDK's RewardItem, reading amount and type from it on
        // each call. The amount is widened to long.
        return rewardItem -> showAdapterListener.onRewarded(new com.fendabex.adiscope.reward.RewardItem() {
            @Override
            public long getAmount() {
                return rewardItem.getAmount();
            }

            @Override
            public String getType() {
                return rewardItem.getType();
            }
        });
    }
}
