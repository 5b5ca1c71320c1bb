/*
 * Tests the me tab of MainActivity against a stub server from AppServerRule. It checks the user
 * name, the coin count fed through SportsViewModel, the hidden rows, the express ad, and which
 * activity each row opens. It also checks what happens when the fragment's view is recreated: the
 * old ad is released, coin gains are logged once, and a late avatar load is dropped. Opened main
 * screens are closed after each test through MainActivityTest.closeOpened.
 */
package com.bridazo.test.main.me;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.MainActivityTest;
import com.bridazo.test.module.setting.SettingsActivity;
import com.galronor.sports.core.Analytics;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.ExpressAdView;
import com.galronor.sports.core.SportsViewModel;
import com.galronor.sports.core.UserInfoManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @After
    public void close() {
        MainActivityTest.closeOpened();
    }

    /** The me page: the main screen's last tab. */
    private static View meTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.bottomTabLayout);
        // The me page is always the last tab. Idling after select lets the fragment transaction
        // run so that MeFragment and its view exist.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get().requireView();
    }

    private static String started(MainActivity main, View page, int row) {
        page.findViewById(row).performClick();
        Intent next;
        // Drains every recorded launch and skips those without a component or whose class ends in
        // ReceiveResultActivity. It returns the first other class name, or null when the click
        // launched nothing else.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && !next.getComponent().getClassName().endsWith("ReceiveResultActivity")) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void theMePageShowsTheUserAndCoinsAndItsRowsOpenTheirPages() {
        MainActivity main = MainActivityTest.open(MainActivityTest.intent()).get();
        View page = meTab(main);

        TextView coins = page.findViewById(R.id.myCoinView);
        // Only the first element of the array is expected to show as the coin count, so 400
        // becomes the text "400".
        SportsViewModel.Companion.getInstance().getIdsArrayLive().setValue(new Integer[]{400, 79});
        assertEquals("400", coins.getText().toString());
        assertEquals(UserInfoManager.getNickName(), ((TextView) page.findViewById(R.id.userNameView)).getText().toString());
        // For the signed-in user from open, the shield row and the health row are both expected to
        // be hidden.
        assertEquals(View.GONE, page.findViewById(R.id.shield_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.health).getVisibility());
        assertTrue(((ViewGroup) page.findViewById(R.id.expressAdLayout)).getChildCount() > 0);

        assertEquals(StepRecorderActivity.class.getName(), started(main, page, R.id.stepRecord));
        assertEquals(FeedbackActivity.class.getName(), started(main, page, R.id.feedBack));
        assertEquals(SettingsActivity.class.getName(), started(main, page, R.id.settings));
        assertEquals(RaidersActivity.class.getName(), started(main, page, R.id.raiders));
    }

    @Test
    public void aViewMadeAgainReleasesTheOldAdLogsAGainOnceAndALateAvatarIsDropped() {
        MainActivity main = MainActivityTest.open(MainActivityTest.intent()).get();
        meTab(main);
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        // The first view's ad is kept so it can be checked after the view is rebuilt.
        ExpressAdView firstAd = me.getExpressAd();
        await(() -> firstAd.getChildCount() > 0);

        // the user's picture (one the server lacks) comes back after the page's view is gone
        UserInfoManager.UserInfo user = UserInfoManager.getUserInfoLiveData().getValue();
        // Copies the current user and changes only the avatar URL, to a stub-server path that has
        // no image.
        UserInfoManager.saveUserInfo(new UserInfoManager.UserInfo(user.userToken, user.userId, user.nickName,
                app.server.baseUrl() + "no_head.png", user.inviteCode, user.anonymityAccount));
        // Detaching destroys the fragment's view while the avatar request is still open.
        main.getSupportFragmentManager().beginTransaction().detach(me).commitNow();
        await(() -> app.server.requests.stream().anyMatch(r -> r.path.equals("/no_head.png")));
        // After the server has seen the avatar request, another full second passes, so the failed
        // response arrives while no view exists.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);

        main.getSupportFragmentManager().beginTransaction().attach(me).commitNow();
        // Reattaching builds a new view, and the old ad must have lost all its children.
        assertEquals(0, firstAd.getChildCount());
        long gains = Analytics.events.stream().filter(e -> e.startsWith("getcoin")).count();
        SportsViewModel.Companion.getInstance().getIdsArrayLive().setValue(new Integer[]{400, 79});
        // One coin update must add exactly one getcoin event. An observer still registered from
        // the detached view would make it two.
        assertEquals(gains + 1, Analytics.events.stream().filter(e -> e.startsWith("getcoin")).count());
    }

    @Test
    public void aGuestSeesTheDefaultNameAndTheShieldLeadsToLogin() {
        // Opened through show rather than open, this page is expected to show the default nick
        // name for a guest.
        MainActivity main = MainActivityTest.show(MainActivityTest.intent()).get();
        View page = meTab(main);
        assertEquals(main.getString(R.string.default_nick_name), ((TextView) page.findViewById(R.id.userNameView)).getText().toString());
        assertEquals("com.bridazo.test.module.account.LoginByWeChatActivity", started(main, page, R.id.shield_view));
    }
}
