/*
 * Keeps today's step count from the boot-relative sensor count using three values stored by the
 * footstep recorder: the current count, the count at the day's begin, and the steps carried over a
 * reboot. start() registers the listener once per sensor service and rolls the day. Every sensor
 * event also rolls the day before it updates the stored counts. Because checkDay() runs before a
 * new count is saved, the finished day is measured against the old current count. The format
 * helpers turn a step count into distance, minutes and calories as strings.
 */
package com.galronor.sports.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider
import com.tormerio.app.framework.HSApplication
import java.util.Locale

/**
 * Today's steps, counted from the step sensor (TYPE_STEP_COUNTER: steps since boot) into the
 * footstep recorder: today = current sensor count − count at the day's begin + steps counted before
 * a reboot. A new day moves the finished day's steps into the history and the km total.
 */
object StepCounter : SensorEventListener {
    private const val PREFS = "step_counter"
    /** When the current day's begin count was set (ms); 0 before the first day. */
    private const val PREF_KEY_DAY_BEGIN_TIME = "PREF_KEY_DAY_BEGIN_TIME"
    /** Whether the sensor has reported once: its first count is the baseline, not today's steps. */
    private const val PREF_KEY_SENSOR_SEEN = "PREF_KEY_SENSOR_SEEN"

    /** Metres per step, as the recorder's km total. */
    private const val METERS_PER_STEP = 0.6f
    /**
     * formatSportTime uses integer division, so 250 steps give 2 minutes and the remainder is
     * dropped.
     */
    private const val STEPS_PER_MINUTE = 100
    /**
     * Example: 2500 steps × 0.04 = 100.0 kcal.
     */
    private const val KCAL_PER_STEP = 0.04f

    /** The sensor service listened to (one per application). */
    private var sensorManager: SensorManager? = null

    /**
     * This is a getter, so each access asks SharedPrefs for the instance named PREFS through
     * HSApplication's context.
     */
    private val prefs: SharedPrefs
        get() = SharedPrefs.getInstance(HSApplication.getContext(), PREFS)

    /** Listens to the step sensor (when the device has one) and to the clock; rolls the day if due. */
    @JvmStatic
    fun start(context: Context) {
        ClockManager.instance.register(context)
        // Runs before the sensor lookup, so a new day is recorded on start even on a device
        // without a step sensor.
        checkDay()
        // getSystemService may return null, hence the nullable cast; in that case neither the
        // sensor nor the listener is set up.
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        val sensor = manager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        // Registers only for a service other than the one already held, so repeated start() calls
        // with the same service add no second listener. sensorManager is kept only when
        // registerListener reports success, so a failed registration is tried again on the next
        // start().
        if (manager != null && manager !== sensorManager && sensor != null && manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
            sensorManager = manager
        }
    }

    /**
     * Example: current 12000, begin 10000 and 500 carried steps give 2500.
     */
    fun getTodaySteps(): Int {
        val steps = FootstepRecorderProvider.sensorCurrentCount - FootstepRecorderProvider.sensorCountTodayBegin +
                FootstepRecorderProvider.stepCountBeforeShutdown
        // Clamps to 0 when the stored counts give a negative difference, such as a begin count
        // above the current one.
        return maxOf(0, steps)
    }

    /**
     * When the current day began before today: records the finished day (unless the main screen
     * recorded it already today, MainActivity.initDailyStats) and starts a new one.
     */
    @JvmStatic
    fun checkDay() {
        // 0 before any day has begun.
        val dayBegin = prefs.getLong(PREF_KEY_DAY_BEGIN_TIME, 0L)
        if (DateUtil.isToday(dayBegin)) {
            return
        }
        // Skips recording on the very first day (dayBegin 0) and when the last footstep time is
        // already today.
        if (dayBegin != 0L && !DateUtil.isToday(FootstepRecorderProvider.timeLastFootstepHappen)) {
            // Read before the begin count is reset below, so it still holds the finished day's
            // total.
            val steps = getTodaySteps()
            // The same total goes both to the history and to reportStepCount.
            FootstepRecorderProvider.saveStepCountHistory(steps)
            FootstepRecorderProvider.reportStepCount(steps)
        }
        // The new day starts from the last stored count, not the sensor's live value, which only
        // arrives in onSensorChanged.
        FootstepRecorderProvider.saveSensorCountTodayBegin(FootstepRecorderProvider.sensorCurrentCount)
        // The carried steps belonged to the finished day, so they are cleared.
        FootstepRecorderProvider.saveStepCountBeforeShutdown(0)
        // Stamping the new day makes checkDay return early until the date changes.
        prefs.putLong(PREF_KEY_DAY_BEGIN_TIME, System.currentTimeMillis())
        // Marks the day as begun, so the day rollover is not recorded a second time.
        FootstepRecorderProvider.setTimeLastFootstepHappen()
    }

    override fun onSensorChanged(event: SensorEvent) {
        // The step counter sensor reports its running total as a float in values[0].
        val count = event.values[0].toInt()
        // Rolls the day while the stored current count still holds the previous value.
        checkDay()
        val current = FootstepRecorderProvider.sensorCurrentCount
        // The first event ever only sets the baseline. With begin = count, today's steps for that
        // event are just the carried steps.
        if (!prefs.getBoolean(PREF_KEY_SENSOR_SEEN, false)) {
            prefs.putBoolean(PREF_KEY_SENSOR_SEEN, true)
            FootstepRecorderProvider.saveSensorCountTodayBegin(count)
        } else if (count < current) {
            // The sensor restarted from 0 (a reboot): keep what today had counted so far.
            FootstepRecorderProvider.saveStepCountBeforeShutdown(getTodaySteps())
            // Begin is 0 because the restarted count starts from 0. Example: with current 12000
            // and begin 10000, 2000 are carried; a new count of 300 then gives 300 − 0 + 2000 =
            // 2300.
            FootstepRecorderProvider.saveSensorCountTodayBegin(0)
        }
        // Only a changed count is stored and stamps the last-footstep time; an equal count leaves
        // both as they are.
        if (count != current) {
            FootstepRecorderProvider.saveSensorCurrentCount(count)
            FootstepRecorderProvider.setTimeLastFootstepHappen()
        }
    }

    /**
     * Accuracy changes are ignored; only the count in onSensorChanged is used.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /** Kilometres walked, two decimals. */
    fun formatDistance(steps: Int): String = String.format(Locale.US, "%.2f", steps * METERS_PER_STEP / 1000f)

    /** Minutes walked. */
    fun formatSportTime(steps: Int): String = (steps / STEPS_PER_MINUTE).toString()

    /** Kilocalories burnt, one decimal. */
    fun formatCalories(steps: Int): String = String.format(Locale.US, "%.1f", steps * KCAL_PER_STEP)
}
