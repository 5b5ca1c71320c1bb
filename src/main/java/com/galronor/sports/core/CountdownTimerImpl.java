/*
 * A CountDownTimer that stores each tick's remaining milliseconds in its CountDownHelper and, on
 * finish, calls the helper's listener if one is set.
 */
package com.galronor.sports.core;

import android.os.CountDownTimer;

public class CountdownTimerImpl extends CountDownTimer {

    public final CountDownHelper owner;

    public CountdownTimerImpl(CountDownHelper countDownHelper, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = countDownHelper;
    }

    @Override
    public void onFinish() {
        // Without this check, finishing with no listener set would throw a NullPointerException.
        if (CountDownHelper.getListener(owner) != null) {
            CountDownHelper.getListener(owner).onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        CountDownHelper.setRemaining(owner, millisUntilFinished);
    }
}
