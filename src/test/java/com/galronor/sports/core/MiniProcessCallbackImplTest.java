/*
 * Drives the shared MiniProcessCallbackImpl.INSTANCE against a real host activity. Asking for a
 * login starts the login activity for result with request code 100. Each result handler then
 * returns whether the given request code is its own: login claims only code 100, the share handler
 * accepts code 7 here, and image preview is declined with false.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bridazo.test.module.account.LoginByWeChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The host side of the mini-app process: login through the WeChat login page, results claimed by request code. */
@RunWith(RobolectricTestRunner.class)
public class MiniProcessCallbackImplTest {
    @Test
    public void aMiniAppLoginOpensTheLoginPageAndItsResultIsClaimed() {
        Activity host = Robolectric.setupActivity(Activity.class);
        assertTrue(MiniProcessCallbackImpl.INSTANCE.openLoginActivity(host, null));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginByWeChatActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);

        assertTrue(MiniProcessCallbackImpl.INSTANCE.handleActivityLoginResult(started.requestCode, Activity.RESULT_OK, null));
        // 101 is not the login request code, so the login handler leaves it unclaimed.
        assertFalse(MiniProcessCallbackImpl.INSTANCE.handleActivityLoginResult(101, Activity.RESULT_OK, null));
        assertTrue(MiniProcessCallbackImpl.INSTANCE.handleActivityShareResult(7, Activity.RESULT_CANCELED, null));
        assertFalse(MiniProcessCallbackImpl.INSTANCE.startImagePreviewActivity(host, "u", null, 0));
    }
}
