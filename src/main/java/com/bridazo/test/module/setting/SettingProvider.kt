/*
 * Keeps the lock-screen flags in one preferences store named setting_provider. The locker's own
 * switch is stored together with the source number that last set it, and the user's choice is
 * stored under a separate key; both read false until written.
 */
package com.bridazo.test.module.setting

import android.content.Context
import com.galronor.sports.core.SharedPrefs

/**
 * The smart-locker (lock-screen) flags: the locker's own switch (with the source that set it) and the
 * user's choice.
 */
object SettingProvider {
    private const val PREFS = "setting_provider"
    private const val KEY_LOCKER = "locker_enabled"
    private const val KEY_LOCKER_SOURCE = "locker_source"
    private const val KEY_LOCKER_USER = "locker_user_enabled"

    /**
     * Every call looks the store up again through the application context, so callers may pass any
     * context.
     */
    private fun prefs(context: Context) = SharedPrefs.getInstance(context.applicationContext, PREFS)

    @JvmStatic
    fun isLockerEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_LOCKER, false)

    @JvmStatic
    fun isLockerUserEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_LOCKER_USER, false)

    @JvmStatic
    fun setLockerEnabled(context: Context, enabled: Boolean, source: Int) {
        prefs(context).putBoolean(KEY_LOCKER, enabled)
        prefs(context).putInt(KEY_LOCKER_SOURCE, source)
    }

    @JvmStatic
    fun setLockerUserEnabled(context: Context, enabled: Boolean) = prefs(context).putBoolean(KEY_LOCKER_USER, enabled)
}
