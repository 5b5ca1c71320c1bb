/*
 * Drives the short-video reward flow for a device-signed-in user. Each full ring is imitated by
 * running the pending reward task. Outcomes are read from the manager's LiveData through observers
 * registered in setUp, and coins are checked on the server's user record. The bonus path shows the
 * bonus dialog over a bare page, taps its button, and waits for the page's progress overlay to go
 * before reading the coin reward event. The manager is a shared singleton, so setUp resets its
 * rewarded event and tearDown resets FakeAdEngine, keeping one test's outcomes out of the next.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.FragmentContainerActivity;
import com.bridazo.test.main.shortvideo.ShortVideoBonusDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.NewsEndpoints;
import stubserver.UserEndpoints;

/** The short-video rewards: each full ring pays a video, the bonus dialog after four pays the bonus. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRewardManagerTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /**
     * INSTANCE is shared by every test, so its LiveData still holds values from earlier runs until
     * setUp clears them.
     */
    private final ShortVideoRewardManager manager = ShortVideoRewardManager.INSTANCE;
    /**
     * Every value the rewarded event emits, including null; fullRing only trusts the newest
     * non-null entry.
     */
    private final List<Boolean> rewarded = new ArrayList<>();
    /**
     * Every value coinReward emits; the tests read the last non-null one as the bonus just paid.
     */
    private final List<ShortVideoRewardManager.BonusReward> bonuses = new ArrayList<>();
    private UserEndpoints.User user;

    @Before
    public void setUp() {
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
        // Resetting first keeps observeForever from handing a stale result from an earlier test to
        // the new observer.
        manager.rewardedEvent().setValue(null);
        manager.rewardedEvent().observeForever(rewarded::add);
        manager.coinReward().observeForever(bonuses::add);
        // Cleared after observing because observeForever delivers the current value (the null just
        // set) straight away.
        rewarded.clear();
        bonuses.clear();
    }

    @After
    public void tearDown() {
        FakeAdEngine.reset();
    }

    /** What a full ring does: the pending reward task. */
    private boolean fullRing() {
        // The size before the ring lets the wait below tell a new emission from an old one.
        int before = rewarded.size();
        PendingRewardManager.INSTANCE.pendingTask().run();
        // Waits for a newer, non-null entry, since null entries are only the reset value.
        await(() -> rewarded.size() > before && rewarded.get(rewarded.size() - 1) != null);
        return rewarded.get(rewarded.size() - 1);
    }

    /** Shows the bonus dialog over a page and taps its button; returns the page. */
    private HSAppCompatActivity watchBonusVideo() {
        HSAppCompatActivity page = Robolectric.setupActivity(HSAppCompatActivity.class);
        ShortVideoBonusDialogFragment dialog = new ShortVideoBonusDialogFragment();
        dialog.show(page.getSupportFragmentManager(), "shortVideoDialogFragment");
        // Idling the main looper lets the dialog fragment create its view before requireView is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.requireView().findViewById(R.id.bonusButton).performClick();
        // the page's circle progress shows until the video is over
        assertEquals(1, ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount());
        await(() -> ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount() == 0);
        // Idles once more so callbacks posted when the video ended run before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void fourWatchedVideosArePaidAndThenTheBonusVideoPaysTheBonus() {
        for (int i = 0; i < 4; i++) {
            // Each of the first four rings reports true, meaning it was paid.
            assertEquals(true, fullRing());
        }
        // Four paid rings at 10 coins each give the 40 coins checked two lines down; the task is
        // back to IDLE, not asleep.
        assertEquals(10, manager.taskStatus().getValue().rewardCoin());
        assertSame(TaskState.IDLE, manager.taskStatus().getValue().state());
        assertEquals(40, user.coins);

        watchBonusVideo();
        await(() -> !bonuses.isEmpty() && bonuses.get(bonuses.size() - 1) != null);
        ShortVideoRewardManager.BonusReward bonus = bonuses.get(bonuses.size() - 1);
        // The 100-coin bonus on top of the 40 from the rings gives 140, and getCurrentCoins
        // reports the balance after paying.
        assertEquals(100, bonus.getRewardCoins());
        assertEquals(140, bonus.getCurrentCoins());
        assertEquals(140, user.coins);

        // a page opened afterwards counts no reward and opens no bonus page of its own
        Integer count = manager.rewardCount().getValue();
        // This activity only issues the startShortVideo intent; the real page is built from the
        // intent it captured.
        HSAppCompatActivity caller = Robolectric.setupActivity(HSAppCompatActivity.class);
        FragmentContainerActivity.startShortVideo(caller);
        ActivityController<FragmentContainerActivity> page = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the page after the bonus leaves the reward count unchanged.
        assertEquals(count, manager.rewardCount().getValue());
        // No activity started from the page means it opened no bonus page of its own.
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        // Runs the page through to destroy so it does not outlive the test.
        page.pause().stop().destroy();
    }

    @Test
    public void noBonusWithoutItsVideoOrBeforeFourVideosAndTheDaysVideosEndInSleep() {
        for (int i = 0; i < 4; i++) {
            fullRing();
        }
        // Drops the coin events the four rings may have produced, so only bonus outcomes would
        // show.
        bonuses.clear();
        // A video closed early must not pay, and neither must one that fails to play; coins stay
        // at the 40 from the rings.
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.CLOSED_EARLY;
        watchBonusVideo();
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.FAILED;
        watchBonusVideo();
        assertEquals(40, user.coins);

        // after a bonus the next one needs four more videos
        AdCallbackHolder.INSTANCE.current().run();
        await(() -> user.coins == 140);
        // A second run reaches the bonus endpoint again; the wait counts two bonus requests, and
        // coins stay at 140 because the next bonus needs four more videos.
        AdCallbackHolder.INSTANCE.current().run();
        await(() -> app.server.requests.stream().filter(r -> r.path.equals("/short_video/bonus")).count() == 2);
        // Idles so the refused answer is handled before coins are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(140, user.coins);

        // Rings from the fifth up to VIDEOS_PER_DAY use up the day's videos.
        for (int i = 4; i < NewsEndpoints.VIDEOS_PER_DAY; i++) {
            fullRing();
        }
        assertSame(TaskState.SLEEP, manager.taskStatus().getValue().state());
        // Once asleep, a further ring reports false and pays nothing.
        assertEquals(false, fullRing());
        // Coins are the 140 after the bonus plus VIDEO_COINS for each of the VIDEOS_PER_DAY - 4
        // rings after it; the refused ring adds nothing.
        assertEquals(140 + (NewsEndpoints.VIDEOS_PER_DAY - 4) * NewsEndpoints.VIDEO_COINS, user.coins);
    }
}
