/*
 * Covers the invite-friends page against the stub server. It claims the reward once the friend
 * target is met, then takes the share path, copies the invite code, shows progress below the
 * target, and falls back to the cached InviteState when the server is down. setUp signs in and
 * keeps the server-side user, so friends and coins can be set and read directly. open() waits for
 * the loading view to go, so every assertion sees the server's answer. claims() counts reward
 * requests on the server, so a repeated claim would show up.
 */
package com.bridazo.test.module.invite;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.ReceiveResultActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.InviteState;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.InviteEndpoints;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private UserEndpoints.User user;

    @Before
    public void setUp() {
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    private void friends(int count) {
        for (int i = 0; i < count; i++) {
            // Each call links a new, empty user to the signed-in user as a friend on the server.
            InviteEndpoints.of(app.server).addFriend(user, new UserEndpoints.User());
        }
    }

    private static String text(InviteFriendsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The page as the invite row opens it, once the server's status has come in and the loading faded. */
    private static InviteFriendsActivity open() {
        InviteFriendsActivity page = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        await(() -> page.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return page;
    }

    private long claims() {
        return app.server.requests.stream().filter(r -> r.path.equals("/invite/reward")).count();
    }

    @Test
    public void theRewardIsClaimedOnceWhenTheTargetIsReachedThenTheButtonShares() {
        // Five friends meet the target of five the page shows, so the button offers the claim.
        friends(5);
        InviteFriendsActivity page = open();
        assertEquals("领取", text(page, R.id.inviteBtnText));

        page.findViewById(R.id.inviteBtn).performClick();
        await(() -> InviteState.Companion.isClaimed());
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReceiveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(105, result.getIntExtra("EXTRA_KEY_ACTION_ID", 0));
        // One claim pays 20000 coins with action id 105, and the server balance matches it
        // exactly.
        assertEquals(20000, result.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
        assertEquals(20000, user.coins);
        assertEquals("分享活动", text(page, R.id.inviteBtnText));

        // claimed: the button shares the activity (drawn with the user's head image) instead of claiming again
        page.findViewById(R.id.inviteBtn).performClick();
        // After claiming, a tap takes the share path, which ends here in the no-WeChat toast; the
        // server still has only one claim request and the same balance.
        await(() -> page.getString(R.string.no_wechat).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, claims());
        assertEquals(20000, user.coins);
    }

    @Test
    public void tappingTheCodeCopiesItToTheClipboard() {
        InviteFriendsActivity page = open();
        String code = user.inviteCode;
        // The displayed code is split in the middle by a space: a six-character code shows three
        // and three, and a seven-character one shows three and then four.
        assertEquals(code.substring(0, code.length() / 2) + " " + code.substring(code.length() / 2), text(page, R.id.inviteCodeTextView));

        page.findViewById(R.id.inviteCodeLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip holds the bare code as plain text, without the display space.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(clipboard.getPrimaryClip().getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN));
        assertEquals("已复制邀请码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void belowTheTargetTheButtonInvitesAndTheBarShowsTheProgress() {
        InviteFriendsActivity page = open();
        assertEquals("立即邀请", text(page, R.id.inviteBtnText));
        assertEquals(View.GONE, page.findViewById(R.id.inviteProgress).getVisibility());

        friends(2);
        // A fresh page is opened so that the two new friends are read from the server.
        page.recreate();
        InviteFriendsActivity again = open();
        assertEquals("继续邀请(2/5)", text(again, R.id.inviteBtnText));
        assertEquals("2", text(again, R.id.inviteNum));
        View bar = again.findViewById(R.id.inviteProgress);
        // The bar width is the background width divided by five, then times two, in integer steps:
        // a 1000-pixel background gives 400, and a 999-pixel one gives 199 times 2, which is 398.
        assertEquals(again.findViewById(R.id.inviteProgressBg).getWidth() / 5 * 2, bar.getLayoutParams().width);

        // Below the target the button invites instead of claiming; after a second of looper time,
        // no reward request has reached the server and nothing is marked claimed.
        again.findViewById(R.id.inviteBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, claims());
        assertFalse(InviteState.Companion.isClaimed());
    }

    @Test
    public void whenTheServerFailsTheCachedStateShows() {
        // The target and reward are stored locally before the server is stopped, and the page must
        // show them, with the invite label, when the status request fails.
        InviteState.Companion.setTarget(5);
        InviteState.Companion.setRewardValue(2);
        app.server.stop();
        InviteFriendsActivity page = open();
        assertEquals("邀请5位好友得2元", text(page, R.id.redPackageTopText));
        assertEquals("立即邀请", text(page, R.id.inviteBtnText));
    }
}
