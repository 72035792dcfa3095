/*
 * Countdown for the rewarded button's cool time. Each tick sends the remaining whole seconds to
 * the activity. On finish it resets the load state unless loading succeeded, clears the first-load
 * and timer flags, and redraws the button from the stored info.
 */
package com.fendabex.adiscope.core.offerwall.adv.act;

import android.os.CountDownTimer;

import com.fendabex.adiscope.core.model.adv.OfferwallRVInfo;

import common.LoadState;

class RewardTimer extends CountDownTimer {
    final AdvancedOfferwallActivity activity;
    final OfferwallRVInfo info;
    RewardTimer(AdvancedOfferwallActivity activity, long millisInFuture, long countDownInterval, OfferwallRVInfo info) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 1000 before dividing rounds up: 4,200 ms left shows 5, and 999 ms shows 1.
        long sec = (millisUntilFinished + 1000) / 1000;
        activity.updateCoolTimeText(sec);
    }

    @Override
    public void onFinish() {
        if (activity.rvState != LoadState.LOAD_SUCCESS) {
            activity.rvState = LoadState.INITIALIZED;
        }
        if (activity.rvFirstLoad) {
            activity.rvFirstLoad = false;
        }

        activity.rvTimerStarted = false;
        activity.updateRvButton(info);
    }
}
