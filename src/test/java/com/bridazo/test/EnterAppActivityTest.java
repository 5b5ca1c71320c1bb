/*
 * Tests the launcher activity against AppServerRule's server. A launch with a jump extra signs the
 * user in, opens the main screen with that extra and clears it from its own intent. A jump handed
 * back while the main screen lives makes a new launcher finish at once without starting anything.
 * Refusing the consent dialog of a fresh user finishes without any sign-in.
 */
package com.bridazo.test;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.main.MainActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.DebugLog;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnterAppActivityTest {
    /**
     * The rule provides app.server, whose users.byToken map the tests count.
     */
    @Rule
    public final AppServerRule app = new AppServerRule();

    @After
    public void tearDown() {
        // Only the consent test switches it on; resetting it after every test keeps it from
        // carrying into the next test in the same process.
        DebugLog.enabled = false;
    }

    private static EnterAppActivity launch(String jump) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterAppActivity.class);
        if (jump != null) {
            // The extra is added only when given, so null launches with no extra at all.
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jump);
        }
        return Robolectric.buildActivity(EnterAppActivity.class, intent).setup().get();
    }

    @Test
    public void theLauncherSignsInByDeviceThenOpensTheMainScreenWithThePushJumpOnce() {
        EnterAppActivity launcher = launch("LotteryWheel");
        // Waits for the launcher to finish before reading what it started.
        await(launcher::isFinishing);

        assertTrue(UserInfoManager.isUserInfoValid());
        assertEquals(1, app.server.users.byToken.size());
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("LotteryWheel", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        // After handing it on, the extra is gone from the launcher's own intent.
        assertNull(launcher.getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void whileTheMainScreenLivesTheJumpItHandsBackEndsAtOnce() {
        EnterAppActivity launcher = launch("MainPage");
        await(launcher::isFinishing);
        Intent main = shadowOf(launcher).getNextStartedActivity();
        // The same grants AppStart makes, done before the main screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity mainActivity = controller.get();
        // isEntered is checked once the main screen has been set up.
        assertTrue(EnterAppActivity.isEntered());

        // the main screen hands the jump on to the launcher, which must not send it back
        Intent handedOn;
        // Skips the other activities the main screen starts until one is aimed at the launcher. If
        // none is, getNextStartedActivity returns null and the test fails with a
        // NullPointerException.
        do {
            handedOn = shadowOf(mainActivity).getNextStartedActivity();
        } while (!handedOn.getComponent().getClassName().equals(EnterAppActivity.class.getName()));
        assertEquals("MainPage", handedOn.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        EnterAppActivity again = Robolectric.buildActivity(EnterAppActivity.class, handedOn).setup().get();
        // The new launcher is already finishing right after setup, and the null below shows it
        // started nothing.
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        // Runs the main screen to destroy, so it is not left alive after the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aFreshUserIsAskedForConsentAndRefusingLeavesWithoutSigningIn() {
        DebugLog.enabled = true;
        EnterAppActivity launcher = launch(null);
        // With no stored user, the launcher shows its consent dialog during setup, so it is
        // already the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        // The server holds no tokens and no user info is stored, so no sign-in took place.
        assertTrue(app.server.users.byToken.isEmpty());
        assertFalse(UserInfoManager.isUserInfoValid());
    }
}
