/*
 * Two marks kept in the coin_record preferences: the wall-clock time of the last coin income, 0
 * before any, and a running count of rewarded videos.
 */
package com.galronor.sports.core

import com.tormerio.app.framework.HSApplication

/** The user's coin history marks: when the last coins came in, and how many reward videos were watched. */
object CoinRecord {
    private const val KEY_LAST_TIMESTAMP = "PREF_KEY_LAST_COIN_TIME"
    private const val KEY_VIDEO_COUNT = "PREF_KEY_REWARD_VIDEO_COUNT"

    private val prefs: SharedPrefs
        get() = SharedPrefs.getInstance(HSApplication.getContext(), "coin_record")

    @JvmStatic
    fun getLastTimestamp(): Long = prefs.getLong(KEY_LAST_TIMESTAMP, 0L)

    @JvmStatic
    fun getVideoCount(): Int = prefs.getInt(KEY_VIDEO_COUNT, 0)

    /** Coins came in now. */
    @JvmStatic
    fun recordCoins() {
        // Stores wall-clock milliseconds, so changing the device clock shifts what this time
        // means.
        prefs.putLong(KEY_LAST_TIMESTAMP, System.currentTimeMillis())
    }

    /** A reward video ran to its reward. */
    @JvmStatic
    fun recordVideo() {
        // Reads the stored count and writes it back one higher. Nothing in this object ever lowers
        // or resets it.
        prefs.putInt(KEY_VIDEO_COUNT, getVideoCount() + 1)
    }
}
