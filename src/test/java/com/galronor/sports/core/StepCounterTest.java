/*
 * Feeds step-counter events through Robolectric's sensor manager into StepCounter and checks
 * today's steps, the rollover into history, distance, history padding and the daily gift range.
 * The sensor reports a running total, so the first reading is a baseline and later ones count as
 * differences from it. Readings are driven by walk, and a new day by rewinding the stored day
 * start and last-footstep times, then broadcasting ACTION_DATE_CHANGED.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;


import com.bridazo.test.footsteprecorder.FootstepRecorderProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowSensorManager sensors;
    private Sensor stepSensor;

    @Before
    public void deviceWithAStepSensor() {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor is added before StepCounter.start so start finds a step sensor to listen to.
        sensors.addSensor(stepSensor);
        StepCounter.start(context);
    }

    private void walk(int sensorCount) {
        // The single value is the sensor's running step total, as a float.
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(stepSensor).setValues(new float[]{sensorCount}).build();
        sensors.sendSensorEventToListeners(event);
    }

    /** Puts the start of the current step day (and the last footstep) a day back. */
    private void dayBeganYesterday() {
        // Both times are moved a day back so the date-change handling treats the steps counted so
        // far as a past day's.
        SharedPrefs.getInstance(context, "step_counter").putLong("PREF_KEY_DAY_BEGIN_TIME", System.currentTimeMillis() - DAY);
        SharedPrefs.getInstance(context, "optimizer_footstep_recorder")
                .putLong("PREF_KEY_TIME_LAST_FOOTSTEP_HAPPEN", System.currentTimeMillis() - DAY);
    }

    @Test
    public void stepsGivenToTheSensorCountTodayAndGoToTheHistoryOnTheNextDay() {
        boolean[] changed = {false};
        // Watches the footstep-count-changed URI to check that counting steps notifies observers.
        context.getContentResolver().registerContentObserver(
                FootstepRecorderProvider.FootstepClient.buildUri(FootstepRecorderProvider.FootstepClient.getPATH_FOOTSTEP_COUNT_CHANGED()),
                false, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });
        walk(5000); // steps since boot before the app counted: the baseline
        // 5250 - 5000 gives 250 steps today.
        walk(5250);
        // Idles so the observer's onChange, posted to the main looper, runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(250, StepCounter.INSTANCE.getTodaySteps());
        assertTrue(changed[0]);
        assertTrue(DateUtil.isToday(FootstepRecorderProvider.FootstepClient.getTimeLastFootstepHappen()));

        dayBeganYesterday();
        context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        // History is oldest first, so yesterday's 250 is last, after two zero days.
        assertEquals(Arrays.asList(0, 0, 250), FootstepRecorderProvider.FootstepClient.getStepCountHistory(3));
        // 250 steps give 0.15 km, which is 0.0006 km a step.
        assertEquals(0.15f, FootstepRecorderProvider.FootstepClient.getAccumulatedKilometers(), 0.0001f);
        assertEquals(0, StepCounter.INSTANCE.getTodaySteps());
        // After the rollover the baseline is 5250, so 5400 counts as 150 steps for the new day.
        walk(5400);
        assertEquals(150, StepCounter.INSTANCE.getTodaySteps());
    }

    @Test
    public void aRebootKeepsTheStepsCountedSoFarToday() {
        walk(1000);
        walk(1300);
        // A reading below the last is taken as a reboot: 1300 - 1000 keeps 300, then 40 and 90
        // count from 0, giving 300 + 90 = 390.
        walk(40); // the sensor starts again from 0
        walk(90);
        assertEquals(390, StepCounter.INSTANCE.getTodaySteps());
    }

    @Test
    public void historyIsZeroPaddedFillsMissedDaysAndKeepsThirtyDays() {
        // fresh install: no history yet
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), FootstepRecorderProvider.FootstepClient.getStepCountHistory(6));

        FootstepRecorderProvider.FootstepClient.saveStepCountHistory(500);
        SharedPrefs.getInstance(context, "optimizer_footstep_recorder")
                .putLong("PREF_KEY_TIME_LAST_FOOTSTEP_HAPPEN", System.currentTimeMillis() - 3 * DAY);
        FootstepRecorderProvider.FootstepClient.saveStepCountHistory(800);
        assertEquals(Arrays.asList(0, 500, 0, 0, 800), FootstepRecorderProvider.FootstepClient.getStepCountHistory(5));

        // Marks today, so each of the 40 saves below adds one entry.
        FootstepRecorderProvider.FootstepClient.setTimeLastFootstepHappen();
        for (int i = 1; i <= 40; i++) {
            FootstepRecorderProvider.FootstepClient.saveStepCountHistory(i);
        }
        // Only the last thirty, 11 to 40, are kept; asking for 31 adds one leading zero, so index
        // 1 holds 11.
        assertEquals(11, (int) FootstepRecorderProvider.FootstepClient.getStepCountHistory(31).get(1));
    }

    @Test
    public void theDailyGiftStepsStayTheSameAllDayWithinTheirRange() {
        int gift = FootstepRecorderProvider.FootstepClient.getRandomStep();
        // A second call on the same day gives the same number, which lies from 1200 up to but not
        // including 4500.
        assertEquals(gift, FootstepRecorderProvider.FootstepClient.getRandomStep());
        assertTrue(gift >= 1200 && gift < 4500);
    }
}
