/*
 * Keeps step-counter values in a SharedPrefs file and exposes them only through
 * ContentProvider.call; the query, insert, update and delete overrides return empty results. Each
 * companion helper sends a method string to baseUri through ProviderCallHelper, with a Bundle when
 * it has an argument, and getters read the reply under a matching key. call() dispatches on that
 * string to one or two preference keys. The daily history is a dash-joined string that
 * StepHistoryBuilder extends with zero days, today's count and a 30-entry trim. Saving history
 * reads the last-step time, so running setTimeLastFootstepHappen before or after it changes how
 * many zero days are filled.
 */
package com.bridazo.test.footsteprecorder

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import com.tormerio.app.framework.HSApplication
import com.galronor.sports.core.DateUtil
import com.galronor.sports.core.SharedPrefs
import com.galronor.sports.core.ProviderCallHelper
import com.galronor.sports.core.HSConfig
import java.util.Calendar
import java.util.Random

class FootstepRecorderProvider : ContentProvider() {
    val tag = "FootstepRecorderProvider"

    /**
     * Builds the step count history: daily step counts joined by the separator, oldest first.
     */
    class StepHistoryBuilder(oldHistoryData: String) {
        /**
         * The new history starts empty here, and appendMissedDays is what copies the old history
         * in. It must come first in the chain, or the old entries end up after today's count.
         */
        val builder = StringBuilder()
        /**
         * Old history from the constructor. appendMissedDays reads it both to copy it and to skip
         * zero padding when it is empty.
         */
        var history = ""

        /**
         * A separator is added only when the builder already holds something, so the first entry
         * has no leading dash. A null count is written as the text null, which the history reader
         * later turns into 0 through toIntOrNull.
         */
        fun appendStepCount(stepCount: Int?): StepHistoryBuilder {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append(SEPARATOR)
            }
            builder.append(stepCount)
            return this
        }

        fun buildHistory(): String {
            return builder.toString()
        }

        /**
         * Copies the old history, then steps forward one day at a time from lastTime, adding a 0
         * entry per step until a step lands on today or passes now. Example: old history 500-800
         * and a last step three days ago at 09:00, with now at 08:00. The steps land two and one
         * day ago, giving 500-800-0-0, and the third step is past now and stops the loop.
         */
        fun appendMissedDays(lastTime: Long): StepHistoryBuilder {
            builder.append(history)
            var time = lastTime
            // The early exit happens after the copy, so a lastTime of 0 (never set) or a future
            // lastTime still keeps the old entries, just without padding.
            if (time == 0L || time >= System.currentTimeMillis()) {
                return this
            }
            // Fill every day between the last recorded day and today with 0
            while (true) {
                time += DateUtils.DAY_IN_MILLIS
                // A last step earlier today never reaches today: stop once past now.
                if (DateUtil.isToday(time) || time > System.currentTimeMillis()) {
                    break
                }
                // With no old history there is nothing to pad, so the first save writes only
                // today's count.
                if (TextUtils.isEmpty(history)) {
                    break
                }
                builder.append(SEPARATOR).append(0)
            }
            return this
        }

        /**
         * Splits on the separator and, only when there are more than 30 entries, rebuilds the
         * builder from the last 30. Example: 32 entries drop the two oldest, while 30 or fewer
         * leave the builder untouched.
         */
        fun trimToLastThirtyDays(): StepHistoryBuilder {
            val history = builder.toString()
            val historyArray = history.split(SEPARATOR)
            if (historyArray.size > 30) {
                val last30DaysStepsArray = historyArray.subList(historyArray.size - 30, historyArray.size)
                builder.clear()
                for (i in last30DaysStepsArray.indices) {
                    builder.append(last30DaysStepsArray[i])
                    if (i != last30DaysStepsArray.size - 1) {
                        builder.append(SEPARATOR)
                    }
                }
            }
            return this
        }

        init {
            history = oldHistoryData
        }
    }

    /**
     * Dispatches on method. An unknown or null method falls through and returns an empty Bundle.
     * The three count-saving branches throw NullPointerException when extras is null, and a
     * missing key reads as 0 via Bundle.getInt.
     */
    override fun call(method: String?, arg: String?, extras: Bundle?): Bundle {
        val bundle = Bundle()
        val context = HSApplication.getContext()
        // Every branch reads and writes this one named preference file.
        val preference = SharedPrefs.getInstance(context, PREFERENCE_NAME)
        if (method == METHOD_SAVE_SENSOR_COUNT_TODAY_BEGIN) {
            if (extras == null) {
                throw NullPointerException()
            }
            preference.putInt(PREF_KEY_SENSOR_COUNT_TODAY_BEGIN, extras.getInt(KEY_FOOTSTEP_COUNT))
            return bundle
        } else if (method == METHOD_GET_SENSOR_COUNT_TODAY_BEGIN) {
            bundle.putInt(KEY_FOOTSTEP_COUNT, preference.getInt(PREF_KEY_SENSOR_COUNT_TODAY_BEGIN, 0))
            return bundle
        } else if (method == METHOD_SAVE_SENSOR_CURRENT_COUNT) {
            if (extras == null) {
                throw NullPointerException()
            }
            // save current steps count to pref
            preference.putInt(PREF_KEY_CURRENT_FOOTSTEP_COUNT, extras.getInt(KEY_FOOTSTEP_COUNT))
            // notify the step count which UI can observe
            context.contentResolver.notifyChange(buildUri(PATH_FOOTSTEP_COUNT_CHANGED), null)
            return bundle
        } else if (method == METHOD_GET_SENSOR_CURRENT_COUNT) {
            bundle.putInt(KEY_FOOTSTEP_COUNT, preference.getInt(PREF_KEY_CURRENT_FOOTSTEP_COUNT, 0))
            return bundle
        } else if (method == METHOD_SAVE_STEP_COUNT_BEFORE_SHUTDOWN) {
            if (extras == null) {
                throw NullPointerException()
            }
            preference.putInt(PREF_KEY_STEP_COUNT_BEFORE_SHUTDOWN, extras.getInt(KEY_FOOTSTEP_COUNT))
            return bundle
        } else if (method == METHOD_GET_STEP_COUNT_BEFORE_SHUTDOWN) {
            bundle.putInt(KEY_FOOTSTEP_COUNT, preference.getInt(PREF_KEY_STEP_COUNT_BEFORE_SHUTDOWN, 0))
            return bundle
        } else if (method == METHOD_SET_TIME_LAST_FOOTSTEP_HAPPEN) {
            // Stamps the provider's own clock time, because no time is passed in. History saving
            // later reads this value to decide how many zero days to pad.
            preference.putLong(PREF_KEY_TIME_LAST_FOOTSTEP_HAPPEN, System.currentTimeMillis())
            return bundle
        } else if (method == METHOD_GET_TIME_LAST_FOOTSTEP_HAPPEN) {
            bundle.putLong(KEY_TIME_LAST_FOOTSTEP_HAPPEN, preference.getLong(PREF_KEY_TIME_LAST_FOOTSTEP_HAPPEN, 0L))
            return bundle
        } else if (method == METHOD_GET_RANDOM_STEP) {
            // The random step is generated once per day
            val constructTime = preference.getLong(PREF_KEY_TIME_RANDOM_STEP_CONSTRUCTED, 0L)
            // Regenerates when the stored build time is not today, including the first request,
            // when it reads 0. The range therefore follows the hour of the first request each day,
            // and later requests that day return the stored value.
            if (!DateUtil.isToday(constructTime)) {
                preference.putInt(PREF_KEY_RANDOM_STEP, calculateRandomStep())
                preference.putLong(PREF_KEY_TIME_RANDOM_STEP_CONSTRUCTED, System.currentTimeMillis())
            }
            bundle.putInt(KEY_RANDOM_STEP, preference.getInt(PREF_KEY_RANDOM_STEP, 0))
            return bundle
        } else if (method == METHOD_SAVE_STEP_COUNT_TO_HISTORY) {
            // An empty string means no history yet, which makes appendMissedDays skip padding.
            val historyString = preference.getString(PREF_KEY_STEP_COUNT_HISTORY, "")
            val builder = StepHistoryBuilder(historyString)
            val lastTime = preference.getLong(PREF_KEY_TIME_LAST_FOOTSTEP_HAPPEN, 0L)
            // The chain order matters. appendMissedDays copies the old entries and pads them,
            // today's count goes after the padding, and the trim runs last so the kept 30 entries
            // include today. A null extras passes null as the count.
            val history = builder.appendMissedDays(lastTime).appendStepCount(extras?.getInt(KEY_STEP_COUNT_HISTORY)).trimToLastThirtyDays().buildHistory()
            preference.putString(PREF_KEY_STEP_COUNT_HISTORY, history)
            return bundle
        } else if (method == METHOD_GET_STEP_COUNT_HISTORY) {
            // A null extras or a missing key gives 0 days and an empty list. A negative value
            // makes subList's start exceed its end and throw.
            val pastDays = extras?.getInt(KEY_PAST_DAYS) ?: 0
            val history: String = preference.getString(PREF_KEY_STEP_COUNT_HISTORY, "")
            val historyArray = history.split(SEPARATOR)
            // Takes at most the last pastDays stored entries, or all of them when the history is
            // shorter.
            val lastDaysStepsArray = historyArray.subList(maxOf(0, historyArray.size - pastDays), historyArray.size)
            val historyData = arrayListOf<Int?>()
            // Days missing from the stored history are reported as 0
            var i = pastDays - 1
            while (i >= 0) {
                // Walks from the oldest requested day to the newest. Days beyond the stored length
                // come first as 0. Example: stored "700-900" with pastDays 3 gives [0, 700, 900]. An
                // empty history reads as one empty entry, which counts as 0.
                val step = if (lastDaysStepsArray.size - i > 0) lastDaysStepsArray[lastDaysStepsArray.size - i - 1].toIntOrNull() ?: 0 else 0
                historyData.add(step)
                i--
            }
            bundle.putIntegerArrayList(KEY_STEP_COUNT_HISTORY, historyData)
            return bundle
        } else if (method == METHOD_UPDATE_ACCUMULATED_KILOMETERS) {
            val accumulatedKilometers = preference.getFloat(PREF_KEY_ACCUMULATED_KILOMETERS, 0f)
            // Converts steps to kilometers at 0.6 m per step: the integer product count*6 is
            // divided by 10000f and added to the stored float. Example: 5000 steps add 30000/10000
            // = 3.0 km. The !! throws when extras is null.
            preference.putFloat(PREF_KEY_ACCUMULATED_KILOMETERS, accumulatedKilometers + extras?.getInt(KEY_FOOTSTEP_COUNT)!! * 6 / 10000f)
            return bundle
        } else if (method == METHOD_GET_ACCUMULATED_KILOMETERS) {
            bundle.putFloat(KEY_ACCUMULATED_KILOMETERS, preference.getFloat(PREF_KEY_ACCUMULATED_KILOMETERS, 0f))
            return bundle
        }
        return bundle
    }

    /**
     * The CRUD overrides store nothing: update and delete report 0 rows, and query and insert
     * return null.
     */
    override fun update(uri: Uri?, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun query(uri: Uri?, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun insert(uri: Uri?, values: ContentValues?): Uri? {
        return null
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun getType(uri: Uri?): String {
        return ""
    }

    override fun delete(uri: Uri?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * Picks a random step total whose range depends on the time of day. It reads the 12-hour HOUR
     * field (0–11) together with AM_PM, and the two bounds for each range come from HSConfig.
     */
    fun calculateRandomStep(): Int {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR)
        val amPm = calendar.get(Calendar.AM_PM)
        val maxStep: Int
        val minStep: Int
        if (amPm == Calendar.AM && hour < 11) {
            minStep = HSConfig.getInt(1_200, "Application", "Modules", "GiveStep", "Before11Low")
            maxStep = HSConfig.getInt(1_800, "Application", "Modules", "GiveStep", "Before11High")
        } else if (amPm == Calendar.AM && hour <= 12 || amPm == Calendar.PM && hour < 3) {
            minStep = HSConfig.getInt(1_900, "Application", "Modules", "GiveStep", "11to15Low")
            maxStep = HSConfig.getInt(2_500, "Application", "Modules", "GiveStep", "11to15High")
        } else if (amPm == Calendar.PM && hour < 7) {
            minStep = HSConfig.getInt(2_600, "Application", "Modules", "GiveStep", "15to19Low")
            maxStep = HSConfig.getInt(3_200, "Application", "Modules", "GiveStep", "15to19High")
        } else if (amPm == Calendar.PM && hour < 10) {
            // Covers 19:00–21:59. The next branch takes every remaining PM hour, 22:00–23:59.
            minStep = HSConfig.getInt(3_300, "Application", "Modules", "GiveStep", "19to22Low")
            maxStep = HSConfig.getInt(3_800, "Application", "Modules", "GiveStep", "19to22High")
        } else if (amPm == Calendar.PM) {
            minStep = HSConfig.getInt(3_900, "Application", "Modules", "GiveStep", "After22Low")
            maxStep = HSConfig.getInt(4_500, "Application", "Modules", "GiveStep", "After22High")
        } else {
            // Every AM hour and every PM hour is matched above, so this is only reached for an
            // AM_PM value that is neither AM nor PM.
            return 0
        }
        // nextInt(bound) yields 0..bound-1, so the result lies in [min, max-1]. The bound must be
        // positive, so the configured high value has to exceed the low one or nextInt throws.
        // Example: 1900 and 2500 give 1900–2499.
        return Random().nextInt(maxStep - minStep) + minStep
    }

    /**
     * Client helpers: each one reaches call() through ProviderCallHelper with baseUri rather than
     * touching the preferences directly. On a null reply, sensorCountTodayBegin,
     * timeLastFootstepHappen, randomStep and stepCountBeforeShutdown throw NullPointerException.
     * sensorCurrentCount and accumulatedKilometers return 0, and getStepCountHistory returns an
     * empty list.
     */
    companion object FootstepClient {

        private val METHOD_GET_ACCUMULATED_KILOMETERS = "METHOD_GET_ACCUMULATED_KILOMETERS"
        private val KEY_TIME_LAST_FOOTSTEP_HAPPEN = "KEY_TIME_LAST_FOOTSTEP_HAPPEN"
        private val METHOD_SET_TIME_LAST_FOOTSTEP_HAPPEN = "METHOD_SET_TIME_LAST_FOOTSTEP_HAPPEN"
        private val METHOD_GET_TIME_LAST_FOOTSTEP_HAPPEN = "METHOD_GET_TIME_LAST_FOOTSTEP_HAPPEN"
        private val METHOD_SAVE_STEP_COUNT_BEFORE_SHUTDOWN = "METHOD_SAVE_STEP_COUNT_BEFORE_SHUTDOWN"
        private val METHOD_GET_SENSOR_COUNT_TODAY_BEGIN = "METHOD_GET_SENSOR_COUNT_TODAY_BEGIN"
        private val METHOD_UPDATE_ACCUMULATED_KILOMETERS = "METHOD_UPDATE_ACCUMULATED_KILOMETERS"
        private val METHOD_SAVE_STEP_COUNT_TO_HISTORY = "METHOD_SAVE_STEP_COUNT_TO_HISTORY"
        private val METHOD_GET_STEP_COUNT_HISTORY = "METHOD_GET_STEP_COUNT_HISTORY"
        private val METHOD_GET_STEP_COUNT_BEFORE_SHUTDOWN = "METHOD_GET_STEP_COUNT_BEFORE_SHUTDOWN"

        /**
         * UST path which observer for footstep count changing callback.
         */
        val PATH_FOOTSTEP_COUNT_CHANGED = "PATH_FOOTSTEP_COUNT_CHANGED"

        /**
         * Name of the single preference file used by all call() branches.
         */
        private val PREFERENCE_NAME = "optimizer_footstep_recorder"
        private val PREF_KEY_CURRENT_FOOTSTEP_COUNT = "PREF_KEY_CURRENT_FOOTSTEP_COUNT"
        private val PREF_KEY_SENSOR_COUNT_TODAY_BEGIN = "PREF_KEY_SENSOR_COUNT_TODAY_BEGIN"
        private val PREF_KEY_STEP_COUNT_BEFORE_SHUTDOWN = "PREF_KEY_STEP_COUNT_BEFORE_SHUTDOWN"
        private val PREF_KEY_TIME_LAST_FOOTSTEP_HAPPEN = "PREF_KEY_TIME_LAST_FOOTSTEP_HAPPEN"
        private val PREF_KEY_STEP_COUNT_HISTORY = "PREF_KEY_STEP_COUNT_HISTORY"
        private val PREF_KEY_ACCUMULATED_KILOMETERS = "PREF_KEY_ACCUMULATED_KILOMETERS"
        private val PREF_KEY_RANDOM_STEP = "PREF_KEY_RANDOM_STEP"
        private val METHOD_GET_RANDOM_STEP = "METHOD_GET_RANDOM_STEP"
        private val KEY_RANDOM_STEP = "KEY_RANDOM_STEP"
        private val PREF_KEY_TIME_RANDOM_STEP_CONSTRUCTED = "PREF_KEY_TIME_RANDOM_STEP_CONSTRUCTED"
        /**
         * Joins daily history entries when writing, and the same string splits them when reading.
         */
        private val SEPARATOR = "-"
        /**
         * Appended to the package name to form the authority. The provider has to be declared
         * under packageName plus this suffix for baseUri to reach it.
         */
        private val AUTHORITY_NAME = ".footstep_recorder"
        private val METHOD_GET_SENSOR_CURRENT_COUNT = "METHOD_GET_SENSOR_CURRENT_COUNT"
        private val KEY_ACCUMULATED_KILOMETERS = "KEY_ACCUMULATED_KILOMETERS"
        private val KEY_STEP_COUNT_HISTORY = "KEY_STEP_COUNT_HISTORY"
        private val KEY_FOOTSTEP_COUNT = "KEY_FOOTSTEP_COUNT"
        private val METHOD_SAVE_SENSOR_COUNT_TODAY_BEGIN = "METHOD_SAVE_SENSOR_COUNT_TODAY_BEGIN"
        private val KEY_PAST_DAYS = "KEY_PAST_DAYS"
        private val METHOD_SAVE_SENSOR_CURRENT_COUNT = "METHOD_SAVE_SENSOR_CURRENT_COUNT"

        val sensorCountTodayBegin: Int
            /**
             * Get sensor count today begin from preference.
             *
             * @return Sensor count today begin.
             */
            get() {
                val bundle = ProviderCallHelper.call(baseUri, METHOD_GET_SENSOR_COUNT_TODAY_BEGIN, null, null) ?: throw NullPointerException()
                return bundle.getInt(KEY_FOOTSTEP_COUNT, 0)
            }

        val baseUri: Uri
            get() {
                val context = HSApplication.getContext()
                // Rebuilt on each access. It ends in a slash with no path, while buildUri appends
                // a path after the same prefix.
                return Uri.parse("content://" + context.packageName + AUTHORITY_NAME + "/")
            }

        /**
         * Save sensor count today begin to preference.
         *
         * @param sensorCountTodayBegin Value need save to preference.
         */
        fun saveSensorCountTodayBegin(sensorCountTodayBegin: Int) {
            val bundle = Bundle()
            bundle.putInt(KEY_FOOTSTEP_COUNT, sensorCountTodayBegin)
            ProviderCallHelper.call(baseUri, METHOD_SAVE_SENSOR_COUNT_TODAY_BEGIN, null, bundle)
        }

        val timeLastFootstepHappen: Long
            /**
             * Get time of last step happen.
             *
             * @return Time of last step happen.
             */
            get() {
                val bundle: Bundle = ProviderCallHelper.call(baseUri, METHOD_GET_TIME_LAST_FOOTSTEP_HAPPEN, null, null) ?: throw NullPointerException()
                return bundle.getLong(KEY_TIME_LAST_FOOTSTEP_HAPPEN, 0L)
            }


        val randomStep: Int
            get() {
                val bundle: Bundle = ProviderCallHelper.call(baseUri, METHOD_GET_RANDOM_STEP, null, null) ?: throw NullPointerException()
                return bundle.getInt(KEY_RANDOM_STEP, 0)
            }

        /** The last [pastDays] daily counts, oldest first. */
        fun getStepCountHistory(pastDays: Int): ArrayList<Int> {
            val bundle = Bundle()
            bundle.putInt(KEY_PAST_DAYS, pastDays)
            val result = ProviderCallHelper.call(baseUri, METHOD_GET_STEP_COUNT_HISTORY, null, bundle)
            return result?.getIntegerArrayList(KEY_STEP_COUNT_HISTORY) ?: ArrayList()
        }

        fun saveStepCountHistory(todayStepsCount: Int) {
            val bundle = Bundle()
            bundle.putInt(KEY_STEP_COUNT_HISTORY, todayStepsCount)
            // Each call appends a new entry, so saving twice on one day records two entries for
            // that day. Padding and the 30-entry trim happen on the provider side.
            ProviderCallHelper.call(baseUri, METHOD_SAVE_STEP_COUNT_TO_HISTORY, null, bundle)
        }

        /**
         * Get accumulated kilometers.During calculate accumulated kilometers , we assume that uses take 6 decimeters every step.
         *
         * @return Accumulated kilometers.
         */
        val accumulatedKilometers: Float
            get() {
                val bundle: Bundle? = ProviderCallHelper.call(baseUri, METHOD_GET_ACCUMULATED_KILOMETERS, null, null)
                return bundle?.getFloat(KEY_ACCUMULATED_KILOMETERS) ?: 0f
            }

        /**
         * Save sensor current count to preference and notify observers of the footstep count.
         *
         * @param stepCount Step count which need save to preference.
         */
        fun saveSensorCurrentCount(stepCount: Int) {
            val bundle = Bundle()
            bundle.putInt(KEY_FOOTSTEP_COUNT, stepCount)
            ProviderCallHelper.call(baseUri, METHOD_SAVE_SENSOR_CURRENT_COUNT, null, bundle)
        }

        /**
         * Set time of last step happen to the current time.
         */
        fun setTimeLastFootstepHappen() {
            ProviderCallHelper.call(baseUri, METHOD_SET_TIME_LAST_FOOTSTEP_HAPPEN, null, null)
        }

        /**
         * Get current step count saved in preference.
         *
         * @return Current step count, or 0 if the provider returned nothing.
         */
        val sensorCurrentCount: Int
            get() {
                val bundle = ProviderCallHelper.call(baseUri, METHOD_GET_SENSOR_CURRENT_COUNT, null, null) ?: return 0
                return bundle.getInt(KEY_FOOTSTEP_COUNT, 0)
            }

        /**
         * Save step count before shutdown.
         *
         * @param stepCountBeforeShutdown Step count before shutdown which need save to preference.
         */
        fun saveStepCountBeforeShutdown(stepCountBeforeShutdown: Int) {
            val bundle = Bundle()
            bundle.putInt(KEY_FOOTSTEP_COUNT, stepCountBeforeShutdown)
            ProviderCallHelper.call(baseUri, METHOD_SAVE_STEP_COUNT_BEFORE_SHUTDOWN, null, bundle)
        }

        /**
         * Get step count before last shutdown.
         *
         * @return Step count before last shutdown.
         */
        val stepCountBeforeShutdown: Int
            get() {
                val result: Bundle = ProviderCallHelper.call(baseUri, METHOD_GET_STEP_COUNT_BEFORE_SHUTDOWN, null, null) ?: throw NullPointerException()
                return result.getInt(KEY_FOOTSTEP_COUNT, 0)
            }

        /**
         * Add the given step count to the accumulated kilometers.
         *
         * @param footstepCount Step count to add.
         */
        fun reportStepCount(footstepCount: Int) {
            val bundle = Bundle()
            bundle.putInt(KEY_FOOTSTEP_COUNT, footstepCount)
            // Adds to the running total rather than replacing it, so reporting the same steps
            // twice counts their distance twice.
            ProviderCallHelper.call(baseUri, METHOD_UPDATE_ACCUMULATED_KILOMETERS, null, bundle)
        }

        /**
         * Build Uri which observer for ContentObserver callback.
         *
         * @param path Authority path.
         * @return Uri which observer for ContentObserver callback.
         */
        fun buildUri(path: String): Uri {
            val context = HSApplication.getContext()
            // Observers registered on buildUri(PATH_FOOTSTEP_COUNT_CHANGED) match the URI that
            // call() notifies after saveSensorCurrentCount.
            return Uri.parse("content://" + context.packageName + AUTHORITY_NAME + "/" + path)
        }
    }

}
