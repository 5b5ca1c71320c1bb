/*
 * Reads and writes the step-notification switch in the "toggle_settings" prefs and looks the prefs
 * up again on every call. The one instance is reached from Java as ToggleSettings.getInstance().
 */
package com.galronor.sports.core

import com.tormerio.app.framework.HSApplication

/** The user's switch of the ongoing step notification (Settings). */
class ToggleSettings private constructor() {
    private val prefs: SharedPrefs
        get() = SharedPrefs.getInstance(HSApplication.getContext(), PREFS)

    /**
     * Until the user chooses, the switch counts as on.
     */
    fun isNotificationEnabled(): Boolean = prefs.getBoolean(KEY_NOTIFICATION, true)

    fun setNotificationEnabled(enabled: Boolean) = prefs.putBoolean(KEY_NOTIFICATION, enabled)

    companion object {
        private const val PREFS = "toggle_settings"
        private const val KEY_NOTIFICATION = "notification_enabled"

        @JvmStatic
        val instance = ToggleSettings()
    }
}
