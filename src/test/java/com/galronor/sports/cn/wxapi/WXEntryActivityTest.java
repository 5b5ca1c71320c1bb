/*
 * Drives the WeChat callback activity with login answers and checks the resulting sign-in against
 * the rule's StubServer. The answer helper builds the activity, feeds it an auth response carrying
 * a fixed code, and returns the activity. The served helper counts recorded requests by method and
 * path. A successful answer either signs in a new WeChat user or binds the code to the current
 * device account. A cancelled answer only finishes the activity. One test checks that the manifest
 * routes WeChat's expected class name to this activity.
 */
package com.galronor.sports.cn.wxapi;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galronor.sports.core.Analytics;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.UserInfoManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Before each test the rule starts the server, points the base URL at it and signs out, so
     * every test here begins with no user.
     */
    @Rule
    public final AppServerRule app = new AppServerRule();

    /** WeChat's answer after the user agreed (or not), as WeChat hands it to the activity. */
    private WXEntryActivity answer(int errCode) {
        // setup() takes the activity through its creation and resume callbacks, so onResp reaches
        // a live activity.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "code-42";
        activity.onResp(resp);
        return activity;
    }

    /**
     * Counts every recorded request of this test whose method and path both match exactly; the
     * count is 0 when none match.
     */
    private int served(String method, String path) {
        int count = 0;
        for (StubServer.Request request : app.server.requests) {
            if (request.method.equals(method) && request.path.equals(path)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void weChatLoginSignsInAWeChatUser() {
        Analytics.events.clear();
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(activity.isFinishing());

        // Polls until the user is valid and exactly one profile request has been served, because
        // both complete asynchronously on the main looper.
        await(() -> UserInfoManager.isUserInfoValid() && served("GET", "/user/profile") == 1);
        // The server keys WeChat users by a prefixed form of the code, so "code-42" is looked up
        // as "wx-code-42".
        UserEndpoints.User user = app.server.users.byWechat.get("wx-code-42");
        assertEquals(user.userId, UserInfoManager.getUid());
        assertFalse(UserInfoManager.isAnonymityAccount());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Analytics.events.contains("topic-7t80j5f93:wechatlogin_enabled"));
    }

    @Test
    public void weChatLoginBindsTheAnonymousUser() {
        AppServerRule.signInWithDevice();
        String uid = UserInfoManager.getUid();
        String token = UserInfoManager.getToken();

        answer(BaseResp.ErrCode.ERR_OK);
        await(() -> !UserInfoManager.isAnonymityAccount());
        // Binding keeps the device account: the uid and token from the device sign-in stay the
        // same, and the server stores the WeChat id on that token's user.
        assertEquals(uid, UserInfoManager.getUid());
        assertEquals(token, UserInfoManager.getToken());
        assertEquals("wx-code-42", app.server.users.byToken.get(token).wechatId);
        // Exactly one bind and one login means the WeChat answer adds a bind without signing in a
        // second time.
        assertEquals(1, served("POST", "/user/bind"));
        assertEquals(1, served("POST", "/user/login"));
    }

    @Test
    public void weChatFindsTheActivityUnderTheAppsPackage() {
        // Builds the explicit intent WeChat sends, naming the wxapi class under the app's package.
        // Resolution must land on an exported entry whose target is the real activity.
        Intent fromWeChat = new Intent().setClassName("com.bridazo.test", "com.bridazo.test.wxapi.WXEntryActivity");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fromWeChat, 0);
        assertEquals(WXEntryActivity.class.getName(), target.activityInfo.targetActivity);
        assertTrue(target.activityInfo.exported);
    }

    @Test
    public void aCancelledLoginOnlyFinishes() throws InterruptedException {
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(activity.isFinishing());
        // There is no condition to await here, so a fixed pause gives any stray request time to
        // reach the server before the test checks that none arrived.
        Thread.sleep(200);
        assertTrue(app.server.requests.isEmpty());
    }
}
