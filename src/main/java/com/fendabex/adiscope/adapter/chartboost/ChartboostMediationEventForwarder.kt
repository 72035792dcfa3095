/*
 * Translates Chartboost SDK callbacks into the init, load and show listeners held by
 * AbsMediationEventForwarder. Both network listeners are created on first request and then reused,
 * so the SDK start call and every Rewarded built from getNetworkRewardListener share one callback
 * object. Cache results go to loadAdapterListener, while click, show, dismiss and reward events go
 * to showAdapterListener. Each handler does nothing while its target listener is null. Errors are
 * packed into a Bundle holding the Chartboost error code's name and numeric value, and reported as
 * MEDIATION_ERROR.
 */
package com.fendabex.adiscope.adapter.chartboost

import android.app.Activity
import android.os.Bundle

import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.callbacks.StartCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.RewardEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder
import com.fendabex.adiscope.reward.RewardItem

class ChartboostMediationEventForwarder(activity: Activity?) :
        AbsMediationEventForwarder<StartCallback, Void, Void, RewardedCallback>(activity) {
    override fun getNetworkInitListener(): StartCallback {
        if (networkInitListener == null) {
            // Init counts as successful exactly when Chartboost passes a null StartError; any
            // non-null error yields onResultInit(false).
            networkInitListener = StartCallback { startError -> initAdapterListener?.onResultInit(startError == null) }
        }
        return networkInitListener as StartCallback
    }

    override fun getNetworkRewardListener(): RewardedCallback {
        if (networkRewardListener == null) {
            networkRewardListener = object : RewardedCallback {
                override fun onAdClicked(event: ClickEvent, e: ClickError?) {
                    // A click that arrives with a ClickError is dropped rather than forwarded.
                    if (showAdapterListener != null && e == null) showAdapterListener.onAdClick()
                }

                override fun onAdDismiss(event: DismissEvent) {
                    if (showAdapterListener != null) showAdapterListener.onAdClosed()
                }

                // A null CacheError means the ad is cached and onSuccessLoad fires. Otherwise the
                // bundle carries "network_desc" as the error code's enum name and
                // "network_error_code" as its errorCode.
                override fun onAdLoaded(event: CacheEvent, e: CacheError?) {
                    if (loadAdapterListener != null) {
                        if (e == null) {
                            loadAdapterListener.onSuccessLoad()
                        } else {
                            val bundle = Bundle()

                            bundle.putString("network_desc", e.code.name)
                            bundle.putInt("network_error_code", e.code.errorCode)
                            loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle)
                        }
                    }
                }

                // Show requests and recorded impressions have no mediation counterpart, so they
                // are ignored.
                override fun onAdRequestedToShow(event: ShowEvent) {}
                // A null ShowError opens the ad. Otherwise onAdShowFailed receives a bundle built
                // with the same two keys as the load failure.
                override fun onAdShown(event: ShowEvent, e: ShowError?) {
                    if (showAdapterListener != null) {
                        if (e == null) {
                            showAdapterListener.onAdOpened()
                        } else {
                            val bundle = Bundle()

                            bundle.putString("network_desc", e.code.name)
                            bundle.putInt("network_error_code", e.code.errorCode)
                            showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle)
                        }
                    }
                }

                override fun onImpressionRecorded(event: ImpressionEvent) {}

                // The amount comes from event.reward converted to Long, and the type is always an
                // empty string.
                override fun onRewardEarned(event: RewardEvent) {
                    if (showAdapterListener != null) {
                        val rewardItem: RewardItem = object : RewardItem {
                            override fun getAmount(): Long {
                                return event.reward.toLong()
                            }

                            override fun getType(): String {
                                return ""
                            }
                        }
                        showAdapterListener.onRewarded(rewardItem)
                    }
                }
            }
        }
        // Returns the single cached callback, so every Rewarded shares it.
        return (networkRewardListener as RewardedCallback)
    }
}
