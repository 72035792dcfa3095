/*
 * Countdown whose ticks do nothing; when it finishes it clears the activity's timer and first-load
 * flags and swaps the extended rewarded button for the shrunk one.
 */
package com.fendabex.adiscope.core.offerwall.adv.act;

import android.os.CountDownTimer;
import android.view.View;

class ButtonSwapTimer extends CountDownTimer {
    final AdvancedOfferwallActivity activity;
    ButtonSwapTimer(AdvancedOfferwallActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override public void onTick(long millisUntilFinished) { }
    @Override
    public void onFinish() {
        activity.rvTimerStarted = false;
        activity.rvFirstLoad = false;
        // Both visibilities are set together, so exactly one of the two buttons shows afterward.
        activity.shrunkRvButton.setVisibility(View.VISIBLE);
        activity.extendedRvButton.setVisibility(View.INVISIBLE);
    }
}
