/*
 * Shows the settings screen: notification, check-in reminder and optional smart locker switches,
 * plus about and logout entries. onCreate reads each switch's starting state from its manager or
 * SettingProvider and wires click handlers that write changes back. A ContentObserver keeps the
 * check-in reminder switch current; it is registered with CheckInReminderManager in onCreate and
 * removed in onDestroy. Logout goes through a confirmation dialog from createLogoutDialog, whose
 * confirm button ends the session and closes the screen.
 */
package com.bridazo.test.module.setting

import android.app.Dialog
import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.module.about.AboutActivity
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.CheckInReminderManager
import com.galronor.sports.core.LoginStateManager
import com.galronor.sports.core.RemoteConfig
import com.galronor.sports.core.SignInHelper
import com.galronor.sports.core.StatusBarUtils
import com.galronor.sports.core.ToggleSettings
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : HSAppCompatActivity() {
    private val TAG = "SettingsActivity"

    // Kept so onDestroy can unregister the same observer that onCreate registered; stays null if
    // onCreate never reaches the registration.
    private var contentObserver: ContentObserver? = null

    private fun createLogoutDialog(): Dialog {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.logout_confirm))
        val positiveText = getString(R.string.ok)
        // Confirm clears the stored session before telling LoginStateManager, then shows the toast
        // and finishes; the event after finish() is still logged because finish() only schedules
        // the close.
        builder.setPositiveButton(positiveText) { _, _ ->
            SignInHelper().clearSession()
            LoginStateManager.instance.onLogout()
            Toast.makeText(this, R.string.logout_success, Toast.LENGTH_SHORT).show()
            finish()
            Analytics.logEvent("MePage_Setting_Logout_Confirm_Clicked")
        }
        val negativeText = getString(R.string.cancel)
        builder.setNegativeButton(negativeText) { _, _ ->
            dismissDialog()
            Analytics.logEvent("MePage_Setting_Logout_Cancel_Clicked")
        }
        val dialog = builder.create()
        // The dialog's buttons exist only once it is shown, so their text colors are set in the
        // show listener rather than on the builder.
        dialog.setOnShowListener {
            if (!TextUtils.isEmpty(positiveText)) {
                (it as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.primary_green))
            }
            if (!TextUtils.isEmpty(negativeText)) {
                (it as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black_87_transparent))
            }
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.tintStatusBar(this, 44, 0)
        // Keep the content below the status bar
        rootLayout.setPadding(rootLayout.paddingLeft, rootLayout.paddingTop + StatusBarUtils.getStatusBarHeight(this), rootLayout.paddingRight, rootLayout.paddingBottom)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        notificationToggleSwitch.isChecked = ToggleSettings.instance.isNotificationEnabled()
        // The whole row acts as the toggle: the switch is flipped by hand and its new value is
        // saved right after, so the stored setting follows the switch.
        notificationToggleContainer.setOnClickListener { notificationToggleSwitch.isChecked = !notificationToggleSwitch.isChecked
            ToggleSettings.instance.setNotificationEnabled(notificationToggleSwitch.isChecked)
        }
        checkInReminderSwitch.isChecked = CheckInReminderManager.instance.isReminderEnabled()
        checkInReminderContainer.setOnClickListener {
            // The switch itself is not changed here; it only moves when contentObserver's onChange
            // rereads isReminderEnabled.
            if(!checkInReminderSwitch.isChecked) {
                CheckInReminderManager.instance.enableReminder()
            } else{
                CheckInReminderManager.instance.disableReminder(false)
            }
        }
        // The smart locker entry is switched on by remote config
        if (RemoteConfig.getBoolean("topic-7pgcs262q", "if_open", false)) {
            smartLocker.visibility = View.VISIBLE
            // Shown on only when both the locker flag and the user's own flag are set.
            smartLockerSwitch.isChecked =
                SettingProvider.isLockerEnabled(this) && SettingProvider.isLockerUserEnabled(this)
            smartLockerSwitch.setOnClickListener {
                // By click time the switch has already toggled, so isChecked is the new state, and
                // it is written to both flags.
                SettingProvider.setLockerEnabled(this, smartLockerSwitch.isChecked, 3)
                SettingProvider.setLockerUserEnabled(this, smartLockerSwitch.isChecked)
            }
        }else {
            // With the entry hidden, both flags are forced off so the locker stays disabled
            // whatever was chosen earlier.
            SettingProvider.setLockerEnabled(this, false, 3)
            SettingProvider.setLockerUserEnabled(this, false)
        }

        // The main-looper Handler delivers onChange on the UI thread, where the switch can be
        // updated.
        contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                checkInReminderSwitch.isChecked=CheckInReminderManager.instance.isReminderEnabled()
            }
        }
        CheckInReminderManager.instance.registerObserver(contentObserver!!)

        aboutUsContainer.setOnClickListener {
            Analytics.logEvent("MePage_Setting_About_Clicked")
            startActivity(Intent(this, AboutActivity::class.java))
        }
        logoutContainer.setOnClickListener {
            showDialog(createLogoutDialog())
            Analytics.logEvent("MePage_Setting_Logout_Clicked")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the observer so the manager stops calling into this destroyed activity's
        // views.
        contentObserver?.let {
            CheckInReminderManager.instance.unregisterObserver(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes the
            // screen; any other item goes to the superclass.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
