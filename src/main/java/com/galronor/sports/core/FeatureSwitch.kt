/*
 * Reads the news switch through HSConfig and keeps a count, with the time it was saved, in the
 * SharedPrefs file feature_switch.
 */
package com.galronor.sports.core

import com.tormerio.app.framework.HSApplication

/**
 * The news feed switch (config Application/HealthNews/Enable, on by default) and today's
 * news-reading progress (0..5, back to 0 on a new day).
 */
object FeatureSwitch {
    private const val PREFS = "feature_switch"
    private const val KEY_STEP_CNT = "news_step_cnt"
    private const val KEY_STEP_TIME = "news_step_time"

    private val prefs: SharedPrefs
        get() = SharedPrefs.getInstance(HSApplication.getContext(), PREFS)

    @JvmStatic
    fun isEnabled(): Boolean = HSConfig.getBoolean(true, "Application", "HealthNews", "Enable")

    @JvmStatic
    fun lastStepCnt(): Int {
        // The saved count counts only if it was saved today. A count saved yesterday at 23:00
        // reads as 0.
        return if (DateUtil.isToday(prefs.getLong(KEY_STEP_TIME, 0L))) prefs.getInt(KEY_STEP_CNT, 0) else 0
    }

    @JvmStatic
    fun saveLastStepCntOva(count: Int) {
        prefs.putInt(KEY_STEP_CNT, count)
        // Stamps the current time, so lastStepCnt treats this count as today's until midnight
        // passes.
        prefs.putLong(KEY_STEP_TIME, System.currentTimeMillis())
    }
}
