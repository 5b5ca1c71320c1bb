/*
 * Checks CountDownHelper on the main looper, whose clock moves only through idle. Pausing keeps
 * the remaining time and stops the finish, and resume continues from that time. Cancel drops the
 * finish, and a second start replaces the first countdown, so the listener fires once. The field
 * finished counts listener calls.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownHelperTest {
    private int finished;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void resumeContinuesFromTheRemainingTime() {
        CountDownHelper helper = new CountDownHelper();
        helper.setListener(() -> finished++);
        helper.start(5000);
        idle(2000);
        helper.pause();
        idle(10000);
        assertEquals(0, finished);
        long left = helper.remainingMillis;
        // After 2000 of 5000 ms, about 3000 ms remain, with 150 ms allowed either way.
        assertEquals(3000, left, 150);

        helper.resume();
        // Idling 300 ms short of the remaining time must not finish the countdown, and 600 ms more
        // must cross the end.
        idle(left - 300);
        assertEquals(0, finished);
        idle(600);
        assertEquals(1, finished);
    }

    @Test
    public void cancelledCountdownNeverFinishes() {
        CountDownHelper helper = new CountDownHelper();
        helper.setListener(() -> finished++);
        helper.start(1000);
        idle(300);
        helper.cancel();
        idle(5000);
        assertEquals(0, finished);
    }

    @Test
    public void restartingReplacesTheRunningCountdown() {
        CountDownHelper helper = new CountDownHelper();
        helper.setListener(() -> finished++);
        helper.start(1000);
        idle(300);
        // Restarting at 300 ms gives exactly one finish, so the first countdown is dropped and
        // only the new one runs.
        helper.start(1000);
        idle(5000);
        assertEquals(1, finished);
    }
}
