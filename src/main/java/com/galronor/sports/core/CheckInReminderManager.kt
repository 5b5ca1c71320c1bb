/*
 * Owns the check-in reminder. The on/off flag lives in the check_in_reminder preferences.
 * enableReminder stores the flag, schedules the daily alarm and tells the observers;
 * disableReminder clears the flag and cancels that alarm. The alarm fires Receiver, which checks
 * the flag and the stored check-in time again before posting, so a leftover alarm or an already
 * checked-in day shows nothing. Observers are plain ContentObservers, and notifyChange on URI is
 * the only signal they get.
 */
package com.galronor.sports.core

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bridazo.test.R
import com.tormerio.app.framework.HSApplication
import java.util.Calendar

/**
 * The daily check-in reminder: the user's switch, a daily alarm that posts a notification when today
 * is not checked in yet, and observers told of each change (through the content resolver, on URI).
 * Turning it on completes the check-in reminder task (type 50): TaskDataReporter reports the switch.
 */
class CheckInReminderManager private constructor() {
    /**
     * The context is read from the application on every access, so the singleton never holds a
     * Context of its own.
     */
    private val context: Context
        get() = HSApplication.getContext()

    private val prefs: SharedPrefs
        get() = SharedPrefs.getInstance(context, PREFS)

    /**
     * Defaults to off until enableReminder has run once.
     */
    fun isReminderEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    fun enableReminder() {
        prefs.putBoolean(KEY_ENABLED, true)
        schedule()
        notifyObservers()
        // The report runs after the flag is saved, so it already sees the switch on.
        TaskDataReporter.report()
    }

    /** silent: do not tell the observers (the caller updates itself). */
    fun disableReminder(silent: Boolean) {
        prefs.putBoolean(KEY_ENABLED, false)
        // Cancelling works because pendingIntent builds an equal PendingIntent again: the same
        // request code 0 and the same explicit Receiver intent.
        alarmManager().cancel(pendingIntent())
        if (!silent) {
            notifyObservers()
        }
    }

    fun registerObserver(observer: ContentObserver) =
            context.contentResolver.registerContentObserver(URI, false, observer)

    fun unregisterObserver(observer: ContentObserver) =
            context.contentResolver.unregisterContentObserver(observer)

    /**
     * The null observer argument means every registered observer is told, with no observer skipped
     * as the source.
     */
    private fun notifyObservers() = context.contentResolver.notifyChange(URI, null)

    private fun alarmManager() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Request code 0 and the explicit Receiver intent identify the one reminder alarm.
     * FLAG_UPDATE_CURRENT reuses a matching intent instead of creating a second one.
     */
    private fun pendingIntent(): PendingIntent = PendingIntent.getBroadcast(context, 0,
            Intent(context, Receiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /** Every day at REMIND_HOUR:00, from the next such time on. */
    private fun schedule() {
        val next = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, REMIND_HOUR)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // If REMIND_HOUR:00 today has already passed, or is exactly now, the first alarm moves
            // to tomorrow. Enabling at 14:30 gives tomorrow at 9:00, while enabling at 8:15 gives
            // today at 9:00.
            if (timeInMillis <= System.currentTimeMillis()) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }
        // RTC_WAKEUP follows wall-clock time and wakes the device. Because the PendingIntent
        // matches, enabling again replaces the earlier alarm instead of adding another. Repeating
        // alarms may be delivered inexactly by the system.
        alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, next.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent())
    }

    /** The daily alarm: reminds only while the switch is on and today is not checked in (the stored check-in time). */
    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The check-in time comes from CheckInManager's own store, not from this manager's
            // preferences.
            val checkedIn = DateUtil.isToday(CheckInManager.spHelper.getLong(CheckInManager.CHECK_IN_TIME_KEY, 0L))
            // The flag is checked again here because the alarm can still fire after a disable that
            // happened elsewhere.
            if (!instance.isReminderEnabled() || checkedIn) {
                return
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android 8 on. Creating a channel that already exists
                // does not add a second one, so doing it on every alarm is harmless.
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.check_in_reminder_title), NotificationManager.IMPORTANCE_DEFAULT))
            }
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_gold_coin_checkin)
                    .setContentTitle(context.getString(R.string.check_in_reminder_title))
                    .setContentText(context.getString(R.string.check_in_reminder_text))
                    .setAutoCancel(true)
                    .build()
            // The fixed id means a new reminder replaces an unread one rather than stacking beside
            // it.
            manager.notify(NOTIFICATION_ID, notification)
        }
    }

    companion object {
        private const val PREFS = "check_in_reminder"
        private const val KEY_ENABLED = "enabled"
        private const val CHANNEL_ID = "check_in_reminder"
        const val NOTIFICATION_ID = 5001
        /**
         * The hour of day in the device's local time zone, because Calendar.getInstance uses the
         * default zone.
         */
        const val REMIND_HOUR = 9

        /**
         * Observers register on this exact URI with notifyForDescendants set to false.
         */
        @JvmField
        val URI: Uri = Uri.parse("content://com.bridazo.test.checkinreminder/enabled")

        /**
         * Created along with the companion. The constructor is private, so this is the only
         * instance.
         */
        @JvmStatic
        val instance = CheckInReminderManager()
    }
}
