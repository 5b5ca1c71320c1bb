/*
 * Tests the scratch card fragment end to end against the stub game server: the page loads the
 * day's card status, scratching a card reports a draw, and coins, card counts and dialogs follow
 * the server's answers. Each test signs in by device and seeds the user's scratch state (lucky
 * number 3 unless changed) before opening the page. RewardManager is initialized with a callback
 * that records each report as one line, so assertions compare exact strings. open hosts the
 * fragment in a test activity and waits for the first status; until keeps the main looper's clock
 * moving while replies arrive on other threads.
 */
package com.zallevia;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bridazo.test.HSAppCompatActivity;
import com.galronor.sports.cn.ScratchCardViewModel;
import com.galronor.sports.core.Analytics;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.FakeAdEngine;
import com.galronor.sports.core.RewardCallback;
import com.galronor.sports.core.RewardManager;
import com.galronor.sports.core.ScratchCardTracker;
import com.galronor.sports.core.UserInfoManager;
import com.google.gson.Gson;
import com.zallevia.dialog.RuleDialogFragment;
import com.zallevia.http.bean.RewardCardStatusBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.GameEndpoints;
import stubserver.UserEndpoints;

/** The scratch card page, shown in a plain activity as its host shows it. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardFragmentTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /** What the page reported to its host, one line per call. */
    private final List<String> reports = new ArrayList<>();
    private UserEndpoints.User user;
    private GameEndpoints.Scratch cards;
    private HSAppCompatActivity activity;
    private ScratchCardFragment fragment;
    private View page;

    @Before
    public void signIn() {
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
        cards = app.server.games.scratchOf(user);
        // With lucky 3 the main card's prize is the REWARD_LIST entry at index 3, as the payout
        // checks below read it.
        cards.lucky = 3;
        RewardManager.INSTANCE.init(UserInfoManager.getToken(), "1", new ScratchCardTracker(), new RewardCallback() {
            @Override
            public void onReward(String eventId, int coinCount, int extraValue, int luckyNum) {
                // Each line records whether the event id is empty, then the coin count, then the
                // lucky number or extra value, so a grand-prize event and a plain one can be told
                // apart.
                reports.add("reward " + eventId.isEmpty() + " " + coinCount + " " + luckyNum);
            }

            @Override
            public void onExtraReward(String eventId, int coinCount, int extraValue, int luckyNum) {
                reports.add("extra " + eventId.isEmpty() + " " + coinCount + " " + extraValue);
            }

            @Override
            public void onCountChanged(int added, int total) {
                reports.add("coins +" + added);
            }
        });
        RewardManager.INSTANCE.load("Scratch");
        // Analytics is cleared after loading, so any event logged while loading does not count
        // toward the page's checks.
        Analytics.events.clear();
    }

    @After
    public void resetAds() {
        FakeAdEngine.reset();
    }

    private void open() {
        activity = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        fragment = ScratchCardFragment.newInstance();
        // commitNow adds the fragment synchronously so its views exist at once; the wait then ends
        // when either a card count or the empty text shows, meaning a status has arrived.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = activity.findViewById(android.R.id.content);
        until(() -> !text(R.id.leftTime).isEmpty() || page.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, its clock going on, until done (the server answers on other threads). */
    private static void until(BooleanSupplier done) {
        // Every poll idles the main looper 100 ms before testing, so delayed UI work and posted
        // server results both get to run.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private boolean shows(int id) {
        return page.findViewById(id).isShown();
    }

    /** A finger drawn over every part of the card. */
    private void scratch(int id) {
        View card = page.findViewById(id);
        // All events share one timestamp, and the moves cover a grid 12 across by 8 down, starting
        // 1 pixel in. For a 600 by 400 card, x steps 50 from 1 to 551 and y steps 50 from 1 to
        // 351, giving 96 moves; a card with no size gets only down and up.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (float y = 1; y < card.getHeight(); y += card.getHeight() / 8f) {
            for (float x = 1; x < card.getWidth(); x += card.getWidth() / 12f) {
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private DialogFragment dialog(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A dismissed dialog is no longer added, so it reads as null here.
        return fragment != null && fragment.isAdded() ? (DialogFragment) fragment : null;
    }

    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
    }

    @Test
    public void thePageShowsTheDaysCards() {
        cards.subValue = 30;
        open();
        // A fresh status shows 10 cards left, the sub-card value set above, and one grand-list
        // child per REWARD_LIST entry.
        assertEquals("10", text(R.id.leftTime));
        assertEquals("5000金币大奖", text(R.id.grandText));
        assertEquals("副卡奖励30金币", text(R.id.subCardCoinNum));
        assertEquals(GameEndpoints.REWARD_LIST.length, ((android.view.ViewGroup) page.findViewById(R.id.grandListView)).getChildCount());
        assertNotNull(((android.widget.ImageView) page.findViewById(R.id.targetImage)).getDrawable());
        assertTrue(shows(R.id.mainCard));
        assertFalse(shows(R.id.emptyText));
        assertFalse(shows(R.id.progressBar));
        assertTrue(Analytics.events.contains("ScratchCard_Mainpage_Viewed Origin=All"));

        page.findViewById(R.id.activityRules).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("RuleDialog") instanceof RuleDialogFragment);
        // The close button finishes the hosting activity.
        page.findViewById(R.id.scratch_close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMainCardThenTheSubCardPayAndTheNextCardComes() {
        cards.subValue = 20;
        open();
        // Scratching the sub card before the main card uses nothing.
        scratch(R.id.subCard);
        assertEquals(GameEndpoints.SUB_CARDS, cards.subLeft);
        scratch(R.id.mainCard);
        scratch(R.id.subCard);
        // After main then sub, the sub coins are reported first and the main prize second, and the
        // server total is their sum.
        until(() -> reports.size() == 2);
        int prize = GameEndpoints.REWARD_LIST[6 - 3];
        assertEquals("coins +20", reports.get(0));
        assertEquals("reward false " + prize + " 3", reports.get(1));
        assertEquals(20 + prize, user.coins);
        // The count drops from 10 to 9 and one sub card is used.
        until(() -> text(R.id.leftTime).equals("9"));
        assertEquals(GameEndpoints.SUB_CARDS - 1, cards.subLeft);
        assertTrue(Analytics.events.contains("ScratchCard_Number Number=1"));
        assertTrue(Analytics.events.contains("ScratchCard_ReveiveAward_Viewed Type=General"));
    }

    @Test
    public void withNoSubCardLeftTheMainCardPaysAtOnce() {
        // With no sub card left, scratching the main card alone pays and uses one main card.
        cards.subLeft = 0;
        open();
        scratch(R.id.mainCard);
        until(() -> reports.size() == 1);
        assertEquals(GameEndpoints.REWARD_LIST[3], user.coins);
        assertEquals(GameEndpoints.MAIN_CARDS - 1, cards.mainLeft);
    }

    @Test
    public void aVideoGivesMoreCardsWhenNoneIsLeft() {
        // With no main card left the page shows the empty state, and the add button plays a video
        // that grants CARDS_PER_VIDEO cards and uses one video.
        cards.mainLeft = 0;
        open();
        assertTrue(shows(R.id.emptyText));
        assertFalse(shows(R.id.mainCard));
        page.findViewById(R.id.addCount).performClick();
        until(() -> text(R.id.leftTime).equals(String.valueOf(GameEndpoints.CARDS_PER_VIDEO)) && shows(R.id.mainCard));
        assertEquals(GameEndpoints.VIDEOS - 1, cards.videosLeft);
        assertTrue(Analytics.events.contains("ScratchCard_ZeroNumber_Clicked Button=PlayMore"));
        assertTrue(Analytics.events.contains("Ad_RewardVideo_Chance Entrance=ScratchCard"));
    }

    @Test
    public void withNoCardAndNoVideoLeftTheButtonLeadsToOtherGames() {
        // With neither cards nor videos left, the button text points to other games and the click
        // logs TryOther.
        cards.mainLeft = 0;
        cards.videosLeft = 0;
        open();
        assertEquals(activity.getString(R.string.scratch_empty_desc), text(R.id.emptyDesc));
        assertEquals("去玩其他", text(R.id.textMore));
        page.findViewById(R.id.addCount).performClick();
        assertTrue(Analytics.events.contains("ScratchCard_ZeroNumber_Clicked Button=TryOther"));
    }

    @Test
    public void aForcedVideoCountsDownOverAMask() {
        // A forced ad covers the page with a mask counting down from at most 3 seconds; once it
        // ends, the mask and progress bar are gone and the server clears needAd.
        cards.needAd = true;
        open();
        assertTrue(shows(R.id.mask));
        assertTrue(text(R.id.scratchLoading).matches("[0-3]秒后播放视频"));
        until(() -> !shows(R.id.mask) && !shows(R.id.progressBar));
        assertTrue(Analytics.events.contains("Ad_RewardVideo_Chance Entrance=ScratchCard"));
        assertFalse(cards.needAd);
    }

    @Test
    public void aViewGoneDuringTheCountdownStillGetsItsVideo_andItsNewViewReportsACardOnce() {
        cards.needAd = true;
        cards.subLeft = 0;
        open();
        assertTrue(shows(R.id.mask));
        // Detaching and reattaching during the countdown, with 6 seconds of looper time each way,
        // exercises the video over a replaced view.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // the new view hears the last status again, its forced video too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        until(() -> text(R.id.leftTime).equals("10") && !shows(R.id.mask) && !shows(R.id.progressBar));
        scratch(R.id.mainCard);
        until(() -> text(R.id.leftTime).equals("9"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one report after the scratch shows that only the current view reports the card.
        assertEquals(1, reports.size());
    }

    @Test
    public void aForcedVideoClosedEarlyLetsTheExtraRewardCome() {
        cards.needAd = true;
        cards.subLeft = 0;
        // Setting used one short of EXTRA_INTERVAL makes the next main card reach the interval,
        // and the extra reward is still offered after a video closed early.
        cards.used = GameEndpoints.EXTRA_INTERVAL - 1;
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.CLOSED_EARLY;
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        until(() -> !shows(R.id.mask) && !shows(R.id.progressBar));
        scratch(R.id.mainCard);
        until(() -> dialog("ExtraRewardDialogFragment") != null);
    }

    @Test
    public void aStatusWithNoExtraRewardIntervalShowsItsCards() {
        open();
        // Scoped to the fragment, this is the same model the page observes, so setting its status
        // redraws the page directly. An interval of 0 still lets the count render as 9.
        ScratchCardViewModel model = new ViewModelProvider(fragment).get(ScratchCardViewModel.class);
        model.getCardStatus().setValue(new Gson().fromJson("{'remain_main_card_count': 9, 'init_main_card_count': 10,"
                + " 'extra_reward_interval': 0, 'carousel_info': [], 'reward_list': [5000]}", RewardCardStatusBean.class));
        assertEquals("9", text(R.id.leftTime));
    }

    @Test
    public void everyThirdCardOffersAnExtraRewardForAVideo() {
        cards.subLeft = 0;
        // One short of the interval, so the next main card brings the extra offer.
        cards.used = GameEndpoints.EXTRA_INTERVAL - 1;
        open();
        scratch(R.id.mainCard);
        until(() -> dialog("ExtraRewardDialogFragment") != null);
        DialogFragment offer = dialog("ExtraRewardDialogFragment");
        assertEquals(GameEndpoints.EXTRA_VALUE + "金币", ((TextView) offer.getDialog().findViewById(R.id.scratchExtraBonusCoin)).getText().toString());
        click(offer, R.id.scratchExtraBonusAction);
        until(() -> reports.size() == 2 && dialog("ExtraRewardDialogFragment") == null);
        // The extra report carries EXTRA_VALUE as its coin count and the running total as its
        // extra value. If the index-3 prize were 100 and EXTRA_VALUE 50, the line would read
        // "extra false 50 150" and the user would hold 150.
        int paid = GameEndpoints.REWARD_LIST[3] + GameEndpoints.EXTRA_VALUE;
        assertEquals("extra false " + GameEndpoints.EXTRA_VALUE + " " + paid, reports.get(1));
        assertEquals(paid, user.coins);
        assertEquals(0, cards.pendingExtra);
    }

    @Test
    public void theGrandPrizeIsPaidAfterAVideo() {
        // Lucky 6 draws the grand prize, which pays only after a video; the total is 5000 plus the
        // sub card's 10, and no give_up request is sent.
        cards.lucky = 6;
        cards.subValue = 10;
        open();
        scratch(R.id.mainCard);
        scratch(R.id.subCard);
        until(() -> dialog("OnBackDialogFragment") != null);
        DialogFragment offer = dialog("OnBackDialogFragment");
        assertEquals("看视频领取5000金币大奖", ((TextView) offer.getDialog().findViewById(R.id.onBackDialogInfo)).getText().toString());
        click(offer, R.id.onBackDialogAction);
        until(() -> reports.size() == 2 && dialog("OnBackDialogFragment") == null);
        assertEquals("reward true 5000 6", reports.get(1));
        assertEquals(5010, user.coins);
        assertTrue(app.server.requests.stream().noneMatch(r -> r.path.endsWith("give_up")));
    }

    @Test
    public void closingTheGrandPrizeGivesTheCardUp() {
        // Closing the offer gives the card up: the count still drops to 9, only the sub card's 10
        // coins are paid, and a single report is made.
        cards.lucky = 6;
        cards.subValue = 10;
        open();
        scratch(R.id.mainCard);
        scratch(R.id.subCard);
        until(() -> dialog("OnBackDialogFragment") != null);
        click(dialog("OnBackDialogFragment"), R.id.onBackDialogClose);
        until(() -> text(R.id.leftTime).equals("9"));
        assertEquals(10, user.coins);
        assertEquals(1, reports.size());
    }

    @Test
    public void aFailedDrawOffersARetryThatReloadsTheCard() {
        cards.subLeft = 0;
        open();
        // Changing mainId makes the server's card differ from the one the page holds, so the draw
        // fails and pays nothing. The retry reloads the card, and the second scratch pays the
        // index-3 prize.
        cards.mainId++;
        scratch(R.id.mainCard);
        until(() -> dialog("RetryDialogFragment") != null);
        assertEquals(0, user.coins);
        click(dialog("RetryDialogFragment"), R.id.scratchRetryAction);
        until(() -> dialog("RetryDialogFragment") == null && !shows(R.id.progressBar));
        scratch(R.id.mainCard);
        until(() -> reports.size() == 1);
        assertEquals(GameEndpoints.REWARD_LIST[3], user.coins);
    }
}
