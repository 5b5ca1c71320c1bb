/*
 * Opens SettingsActivity under the server rule and drives its rows by clicking their containers,
 * then reads the stored settings back. The first test toggles notifications and the check-in
 * reminder, checking that the reminder schedules one alarm, that its receiver posts a
 * notification, and that turning it off cancels the alarm. The second shows that the smart locker
 * row appears only when the remote flag is on and that the locker counts as off otherwise. The
 * third follows About to the terms page and signs out through the logout confirmation.
 */
package com.bridazo.test.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.about.AboutActivity;
import com.bridazo.test.module.about.TermsOfServiceActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.CheckInReminderManager;
import com.galronor.sports.core.RemoteConfig;
import com.galronor.sports.core.ToggleSettings;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private static SettingsActivity open() {
        // setup runs the activity through create, start and resume, so its views are inflated and
        // bound before any lookup.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void theSwitchesKeepTheirSettingsAndTheReminderSwitchFollowsTheReminder() {
        SettingsActivity page = open();
        SwitchCompat notification = page.findViewById(R.id.notificationToggleSwitch);
        // Notifications start enabled in a fresh environment.
        assertTrue(notification.isChecked());
        // The click goes to the row container, not the switch, and the result is checked in
        // ToggleSettings rather than on the view.
        page.findViewById(R.id.notificationToggleContainer).performClick();
        assertFalse(ToggleSettings.getInstance().isNotificationEnabled());

        SwitchCompat reminder = page.findViewById(R.id.checkInReminderSwitch);
        assertFalse(reminder.isChecked());
        page.findViewById(R.id.checkInReminderContainer).performClick();
        // The reminder change is applied through posted work, so the looper is idled before the
        // switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reminder.isChecked());
        AlarmManager alarms = (AlarmManager) page.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm is scheduled: the daily reminder.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // the daily alarm reminds while today is not checked in
        new CheckInReminderManager.Receiver().onReceive(page, new Intent());
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        page.findViewById(R.id.checkInReminderContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reminder.isChecked());
        assertFalse(CheckInReminderManager.getInstance().isReminderEnabled());
        // Turning the reminder off must also cancel its alarm, leaving none scheduled.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void theSmartLockerRowShowsOnlyWhenSwitchedOnRemotelyElseTheLockerIsOff() {
        // The locker is enabled locally and by the user beforehand, yet with the remote flag off
        // the row hides and isLockerEnabled reports false, so the page turns the locker off.
        SettingProvider.setLockerEnabled(RuntimeEnvironment.getApplication(), true, 3);
        SettingProvider.setLockerUserEnabled(RuntimeEnvironment.getApplication(), true);
        SettingsActivity page = open();
        assertEquals(View.GONE, page.findViewById(R.id.smartLocker).getVisibility());
        assertFalse(SettingProvider.isLockerEnabled(page));

        RemoteConfig.set("topic-7pgcs262q", "if_open", true);
        // A new page is opened because the remote flag is read when the page is created.
        page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.smartLocker).getVisibility());
        page.findViewById(R.id.smartLockerSwitch).performClick();
        assertTrue(SettingProvider.isLockerEnabled(page) && SettingProvider.isLockerUserEnabled(page));
        // RemoteConfig is static, so the flag is set back to keep other tests on the default.
        RemoteConfig.set("topic-7pgcs262q", "if_open", false);
    }

    @Test
    public void aboutLeadsToTheTermsAndLogoutSignsOutAfterTheConfirmation() {
        AppServerRule.signInWithDevice();
        SettingsActivity page = open();
        page.findViewById(R.id.aboutUsContainer).performClick();
        // The intent the about row started is used to build AboutActivity, so the test follows the
        // real navigation.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.aboutTerms).performClick();
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.logoutContainer).performClick();
        // Logout first asks for confirmation; nothing is signed out until the positive button is
        // clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Signing out leaves an empty token.
        assertEquals("", UserInfoManager.getToken());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
