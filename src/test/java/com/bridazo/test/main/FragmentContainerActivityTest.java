/*
 * Opens FragmentContainerActivity through each entrance the way a real caller would. follow builds
 * a throwaway caller activity and lets the entrance start an intent from it. It then builds the
 * host page from that intent and drains the main looper. Every controller is kept in OPENED so
 * that closeAll can end it after the test; closeAll also clears the static crossword hook
 * callback. The tests then check which fragment or placeholder the host shows, and drive the
 * wheel, crossword, scratch and short-video pages against the rule's server.
 */
package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.bridazo.test.R;
import com.bridazo.test.module.prizewheel.fragment.PrizeWheelFragment;
import com.calvario.view.CrosswordFragment;
import com.galronor.sports.core.CrosswordPageHooks;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.EntranceLauncher;
import com.galronor.sports.core.EntranceType;
import com.galronor.sports.core.UserInfoManager;

import stubserver.NewsEndpoints;
import stubserver.UserEndpoints;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class FragmentContainerActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /**
     * This list is static and outlives each test, so closeAll must empty it after every one.
     */
    private static final List<ActivityController<FragmentContainerActivity>> OPENED = new ArrayList<>();

    /** Pages left alive would go on playing and paying in later tests. */
    @After
    public void closeAll() {
        for (ActivityController<FragmentContainerActivity> controller : OPENED) {
            // Pause, stop and destroy is the order a real page goes through when it ends.
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        // The hook is a singleton, so a callback set by one test would otherwise keep recording
        // calls in the next.
        CrosswordPageHooks.INSTANCE.setCallback(null);
    }

    /** The page a caller opens through the given entrance. */
    static FragmentContainerActivity follow(Consumer<Activity> entrance) {
        // The plain AppCompatActivity only serves as the context the entrance starts from.
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        entrance.accept(caller);
        // The host is built from the exact intent the entrance sent, so the extras that pick the
        // fragment reach it unchanged.
        ActivityController<FragmentContainerActivity> controller = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        OPENED.add(controller);
        FragmentContainerActivity page = controller.get();
        // Idling runs the work posted during setup, so the fragment is attached before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theWheelEntranceHostsThePrizeWheelWhichCountsUpToTheUsersCoins() {
        AppServerRule.signInWithDevice();
        // The coins are set after sign-in but before the page opens, so the wheel loads 2345.
        app.server.users.byToken.get(UserInfoManager.getToken()).coins = 2345;
        FragmentContainerActivity page = follow(FragmentContainerActivity::startWheel);
        assertEquals(page.getString(R.string.hot_activity_wheel), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PrizeWheelFragment);

        TextView total = page.findViewById(R.id.totalCash);
        // The total counts up in steps, so each poll advances the clock 200 ms until the full 2345
        // is shown.
        AppServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return page.getString(R.string.prize_wheel_total_coin, 2345L).equals(total.getText().toString());
        });
        // no spin today: every box is still locked
        View box = page.findViewById(R.id.box1).findViewById(R.id.button);
        // The click is repeated until the locked-box toast appears, because the box's state
        // arrives only after loading.
        AppServerRule.await(() -> {
            box.performClick();
            return page.getString(R.string.box_disabled_click).equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void gamesOpenInTheHostAndTheLotteryWithoutAGameRuntimeShowsAPlaceholder() {
        // There is no sign-in here, yet the crossword entrance still hosts a CrosswordFragment.
        FragmentContainerActivity crossword = follow(a -> EntranceLauncher.INSTANCE.launch(a, EntranceType.CrossWord));
        assertTrue(crossword.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CrosswordFragment);

        FragmentContainerActivity lottery = follow(a -> EntranceLauncher.INSTANCE.launch(a, EntranceType.Lottery));
        // No fragment is added for the lottery; the host shows its placeholder text instead.
        assertNull(lottery.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.placeholderText).getVisibility());
        Toolbar toolbar = lottery.findViewById(R.id.toolbar);
        assertEquals(lottery.getString(R.string.hot_activity_lottery), toolbar.getTitle().toString());
        // The navigation button is an ImageButton child of the toolbar and has no view id, so
        // every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(lottery.isFinishing());
    }

    @Test
    public void outOfPlaysTheGamesPlayOtherLeadsBackToTheMainScreenAndTheCrosswordIsReportedShown() {
        AppServerRule.signInWithDevice();
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        // Both games are given no plays and no videos left, which makes their pages offer a way
        // out instead of another round.
        app.server.idiom.gameOf(user).playsLeft = 0;
        app.server.idiom.gameOf(user).videosLeft = 0;
        app.server.games.scratchOf(user).mainLeft = 0;
        app.server.games.scratchOf(user).videosLeft = 0;
        List<String> hooks = new ArrayList<>();
        // The dynamic proxy records the name of every Callback method that is called and returns
        // null.
        CrosswordPageHooks.INSTANCE.setCallback((CrosswordPageHooks.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CrosswordPageHooks.Callback.class}, (proxy, method, args) -> {
                    hooks.add(method.getName());
                    return null;
                }));

        FragmentContainerActivity crossword = follow(FragmentContainerActivity::startCrossword);
        // The hook already fired during follow's setup and idle.
        assertTrue(hooks.contains("onPageShown"));
        TextView playOther = crossword.findViewById(R.id.buttonRed);
        // Waits in 100 ms steps for the red button to switch to the play-other label once the
        // no-plays state has loaded.
        AppServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "去玩其他".equals(playOther.getText().toString());
        });
        playOther.performClick();
        assertTrue(crossword.isFinishing());

        // follow adds this page to OPENED last; the final line of the test relies on that when it
        // removes the last entry.
        FragmentContainerActivity scratch = follow(FragmentContainerActivity::startScratch);
        AppServerRule.await(() -> scratch.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
        // With no scratch plays left, the add-count button closes the page.
        scratch.findViewById(R.id.addCount).performClick();
        assertTrue(scratch.isFinishing());
        // the closed page goes quietly
        OPENED.remove(OPENED.size() - 1).pause().stop().destroy();
    }

    @Test
    public void theShortVideoEntranceHostsTheFeedAndAWatchedRingPaysAVideo() {
        AppServerRule.signInWithDevice();
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        FragmentContainerActivity page = follow(FragmentContainerActivity::startShortVideo);
        // The shield is gone, so the feed is shown directly.
        assertEquals(View.GONE, page.findViewById(R.id.shortVideoShield).getVisibility());
        // the ring fills in 15 s of watching: a clip plays 10 s, then the next one is swiped to
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After 11 s on one clip, no coins have been paid yet, because the ring needs 15 s.
        assertEquals(0, user.coins);
        ((ViewPager2) page.getSupportFragmentManager().findFragmentById(R.id.shortVideo).requireView()).setCurrentItem(1);
        // After the swipe, the clock moves 1 s per poll until the server credits the coins.
        AppServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return user.coins > 0;
        });
        // The user is paid exactly one video's worth, not more.
        assertEquals(NewsEndpoints.VIDEO_COINS, user.coins);
    }
}
