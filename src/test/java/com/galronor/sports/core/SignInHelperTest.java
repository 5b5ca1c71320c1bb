/*
 * Checks sign-in and stored user info against the app server rule: device sign-in, restoring the
 * stored user, fetching the profile, logging out, and how server and network errors are reported.
 * User changes are recorded by observeUser as user ids or "invalid", and failures arrive as
 * strings of the form job => error type through error. Tests sign in with
 * AppServerRule.signInWithDevice before any call that needs a token, and log out by pairing
 * clearSession with LoginStateManager.onLogout.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.bridazo.test.module.bytepower.user.bean.UserProfile;
import com.bridazo.test.module.bytepower.wallet.WalletAgency;
import com.tormerio.app.framework.HSApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SignInHelperTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /**
     * User ids from the valid-user callback, or "invalid" from the other, in arrival order.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * Messages passed to the error callbacks, in arrival order.
     */
    private final List<String> errors = new ArrayList<>();

    /**
     * The owner is held at RESUMED so LiveData treats the observer as active and delivers at once.
     */
    private void observeUser() {
        // The registry needs its owner in its constructor while the owner must return the
        // registry, so the lambda reads it from an array filled in afterwards.
        LifecycleRegistry[] lifecycle = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> lifecycle[0];
        lifecycle[0] = new LifecycleRegistry(owner);
        lifecycle[0].setCurrentState(Lifecycle.State.RESUMED);
        UserInfoManager.observeUserInfo(owner, user -> {
            seen.add(user.getUserId());
            return Unit.INSTANCE;
        }, () -> {
            seen.add("invalid");
            return Unit.INSTANCE;
        }, "test");
    }

    /**
     * Has the shape of the Kotlin error callback, a function returning Unit, so it can be passed
     * as this::error.
     */
    private Unit error(String message) {
        errors.add(message);
        return Unit.INSTANCE;
    }

    @Test
    public void deviceSignInMakesAValidUserThatSurvivesARestart() {
        observeUser();
        AppServerRule.signInWithDevice();

        // Device users are keyed by the customer user id followed by a fixed suffix.
        UserEndpoints.User user = app.server.users.byDevice.get(UserIdRegistry.getCustomerUserId() + "acmesoft");
        assertNotNull(user);
        assertTrue(UserInfoManager.isUserInfoValid());
        assertTrue(UserInfoManager.isAnonymityAccount());
        assertEquals(user.userId, UserInfoManager.getUid());
        assertEquals(user.inviteCode, UserInfoManager.getInviteCode());
        // The observer first reports no valid user, then the signed-in user's id.
        assertEquals("[invalid, " + user.userId + "]", seen.toString());

        // a restart: the in-memory user is gone, the stored one comes back
        UserInfoManager.UserInfo before = UserInfoManager.userInfoLiveData.getValue();
        // Clearing the live value imitates a restart; loadUserInfo must bring back an equal
        // UserInfo from storage.
        UserInfoManager.userInfoLiveData.setValue(null);
        UserInfoManager.loadUserInfo();
        assertEquals(before, UserInfoManager.userInfoLiveData.getValue());
    }

    @Test
    public void profileArrives() {
        AppServerRule.signInWithDevice();
        UserProfile[] profile = new UserProfile[1];
        // The callback writes into an array because lambdas may only capture effectively final
        // locals.
        new SignInHelper().fetchProfile(p -> {
            profile[0] = p;
            return Unit.INSTANCE;
        }, this::error);
        await(() -> profile[0] != null);
        assertEquals(UserInfoManager.getUid(), profile[0].getUserInfo().getUserId());
        // the config id sent with the sign-in (default 12) comes back
        assertEquals(12, profile[0].getConfigId());
    }

    @Test
    public void logOutEmptiesTheUserAndDropsTheToken() {
        AppServerRule.signInWithDevice();
        // The token is handed to TokenManager so logging out has a token to drop.
        TokenManager.setToken(UserInfoManager.getToken());
        SharedPrefs coinCache = SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_main_activity");
        // A cached coin count of 300 lets the test see logging out reset it to 0.
        coinCache.putInt("PREF_KEY_COIN_COUNT", 300);
        // The observer is registered after sign-in, so its last entry comes from the logout.
        observeUser();

        new SignInHelper().clearSession();
        LoginStateManager.instance.onLogout();

        assertEquals("invalid", seen.get(seen.size() - 1));
        assertFalse(UserInfoManager.isUserInfoValid());
        assertFalse(UserInfoManager.hasUid());
        assertFalse(UserInfoManager.isAnonymityAccount());
        assertEquals(0, coinCache.getInt("PREF_KEY_COIN_COUNT", 0));
        // no token is sent any more: the server does not know the caller
        int[] code = {0};
        // code starts at 0, success sets 1 and failure sets the server's error, so any nonzero
        // value ends the wait.
        WalletAgency.getInstance().queryCoins(new WalletAgency.QueryCallback() {
            @Override
            public void onFail(int errorCode) {
                code[0] = errorCode;
            }

            @Override
            public void onSuccess(WalletAgency.Balance balance) {
                code[0] = 1;
            }
        });
        await(() -> code[0] != 0);
        assertEquals(UserEndpoints.ERR_NO_USER, code[0]);
    }

    @Test
    public void alreadySignedInWithWeChatNeedsNoLogin() {
        // The last UserInfo argument false marks a non-anonymous user; signInIfNeeded then calls
        // back at once, which is why no wait comes before the check.
        UserInfoManager.saveUserInfo(new UserInfoManager.UserInfo("t", "1", "n", "", "c", false));
        boolean[] already = {false};
        new SignInHelper().signInIfNeeded(() -> {
            already[0] = true;
            return Unit.INSTANCE;
        }, this::error);
        assertTrue(already[0]);

        // an anonymous user is sent to WeChat instead (not installed here: nothing comes back)
        already[0] = false;
        // With the flag true the user counts as anonymous; neither callback runs, so already stays
        // false and errors stays empty.
        UserInfoManager.saveUserInfo(new UserInfoManager.UserInfo("t", "1", "n", "", "c", true));
        new SignInHelper().signInIfNeeded(() -> {
            already[0] = true;
            return Unit.INSTANCE;
        }, this::error);
        assertFalse(already[0]);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void serverErrorsLeaveTheUserAsItWas() {
        // the WeChat account belongs to someone else: the bind is refused
        app.server.users.byWechat.put("wx-taken", new UserEndpoints.User());
        AppServerRule.signInWithDevice();
        UserInfoManager.UserInfo before = UserInfoManager.userInfoLiveData.getValue();
        new SignInHelper().signInWithWechat(() -> Unit.INSTANCE, this::error, "taken");
        await(() -> !errors.isEmpty());
        // The refused bind is reported as ERR_TYPE_NULL and leaves the live user, still anonymous,
        // unchanged.
        assertEquals("JOB_SIGN_IN => ERR_TYPE_NULL", errors.get(0));
        assertEquals(before, UserInfoManager.userInfoLiveData.getValue());
        assertTrue(UserInfoManager.isAnonymityAccount());

        // signed out: no profile
        new SignInHelper().clearSession();
        LoginStateManager.instance.onLogout();
        // Signed out, the profile fetch fails with the second error.
        new SignInHelper().fetchProfile(p -> Unit.INSTANCE, this::error);
        await(() -> errors.size() == 2);
        assertEquals("JOB_PROFILE => ERR_TYPE_NULL", errors.get(1));
    }

    @Test
    public void noNetworkFailsTheSignIn() {
        // With the server stopped the request fails in transport, reported as ERR_TYPE_FAILED
        // rather than the ERR_TYPE_NULL of a refused call.
        app.server.stop();
        new SignInHelper().signInWithDeviceId(() -> Unit.INSTANCE, this::error);
        await(() -> !errors.isEmpty());
        assertEquals("[JOB_SIGN_IN => ERR_TYPE_FAILED]", errors.toString());
        assertFalse(UserInfoManager.isUserInfoValid());
    }
}
