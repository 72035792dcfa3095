/*
 * Countdown after a no-fill result. Each tick stores the remaining milliseconds on the activity.
 * On finish, unless a new wait was requested meanwhile, it zeroes that wait, resets the state and
 * timer flag, and requests a new rewarded load.
 */
package com.fendabex.adiscope.core.offerwall.adv.act;

import android.os.CountDownTimer;

import common.LoadState;

class StateResetTimer extends CountDownTimer {
    final AdvancedOfferwallActivity activity;
    StateResetTimer(AdvancedOfferwallActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.noFillWaitMillis = millisUntilFinished;
    }

    @Override
    public void onFinish() {
        if (!activity.waitingNoFill) { // 카운트다운 동안에 새롭게 쿨타임을 요청한 경우를 제외
            activity.noFillWaitMillis = 0;
            activity.rvState = LoadState.INITIALIZED;
            activity.rvTimerStarted = false;
            activity.requestRewardedLoad();
        }
    }
}
