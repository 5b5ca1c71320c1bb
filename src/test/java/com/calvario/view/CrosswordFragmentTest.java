/*
 * Plays the crossword page in a plain activity against the app server rule. signIn creates a
 * device user and takes that user's idiom game, so tests can seed level, plays, videos or the
 * guide before show. show adds the fragment, records its visibility listener calls in events and
 * waits until loading ends and the board and progress text appear; helpers then find views, cells
 * by row-column tag, choices and dialogs by tag, all polling through waitFor. recordHooks routes
 * every CrosswordPageHooks call into events, and reset clears FakeAdEngine and the static hook
 * callback after each test.
 */
package com.calvario.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.calvario.R;
import com.galronor.sports.core.CrosswordPageHooks;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.FakeAdEngine;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.IdiomEndpoints;
import stubserver.UserEndpoints;

/** The crossword page in an activity of its own, playing against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CrosswordFragmentTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private AppCompatActivity activity;
    private CrosswordFragment fragment;
    private UserEndpoints.User user;
    private IdiomEndpoints.Game game;
    private final List<String> events = new ArrayList<>();

    @Before
    public void signIn() {
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
        // Tests change this game's fields before show, so the page loads the seeded state from the
        // server.
        game = app.server.idiom.gameOf(user);
    }

    @After
    public void reset() {
        FakeAdEngine.reset();
        // The hooks object is a static singleton; leaving the proxy in place would keep feeding
        // this test's event list.
        CrosswordPageHooks.INSTANCE.setCallback(null);
    }

    /**
     * Polls for up to 8 seconds of wall time; each round advances the main looper by 20 ms and
     * sleeps 2 ms so work on other threads can post back, and the test fails once the limit
     * passes.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void show() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = CrosswordFragment.create();
        fragment.setListener(new CrosswordFragment.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                events.add("visible " + isVisible);
            }

            @Override
            public void onRetry() {
                events.add("retry");
            }
        });
        // commitNow creates the fragment's view before returning, so the waits below can look it
        // up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> view(R.id.loading_layout).getVisibility() == View.GONE);
        // The board fills only after the puzzle arrives, so the wait needs both the first cell and
        // the progress text.
        waitFor(() -> cell("00") != null && !text(R.id.crosswordProgress).isEmpty());
    }

    private View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private CrosswordWordItem cell(String tag) {
        // Cells are tagged by row then column, so "01" is row 0, column 1.
        return view(R.id.crosswordGameView).findViewWithTag(tag);
    }

    private List<CrosswordWordItem> choices() {
        return ((CrosswordChoiceView) view(R.id.crosswordChoiceView)).getItems();
    }

    private CrosswordWordItem choice(boolean right) {
        // game.level counts from 1 while puzzles is indexed from 0; answer is the character for
        // the blank crossing cell.
        char answer = app.server.idiom.puzzles.get(game.level - 1).answer;
        for (CrosswordWordItem item : choices()) {
            // With right true this returns the first choice equal to the answer, otherwise the
            // first choice that differs; if none matches, the error below is thrown.
            if ((item.getChar() == answer) == right) {
                return item;
            }
        }
        throw new AssertionError("no such choice");
    }

    private DialogFragment dialog(String tag) {
        // Dialogs are added asynchronously, so this waits first for the fragment under the tag and
        // then for its view.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> dialog.getView() != null);
        return dialog;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    /** Records each hook the page calls. */
    private void recordHooks() {
        // The proxy implements every Callback method by logging its name and returning null, which
        // suits only hooks returning void or an object; one returning a primitive would throw
        // NullPointerException.
        CrosswordPageHooks.INSTANCE.setCallback((CrosswordPageHooks.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CrosswordPageHooks.Callback.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
    }

    private void waitForLevel(int level) {
        // Waits until the progress line reads level N of 20.
        waitFor(() -> text(R.id.crosswordProgress).equals("第" + level + "关 / 共20关"));
    }

    @Test
    public void theOpenedPageShowsTheBoardTheChoicesAndTheLevels() {
        show();
        // A new game starts with 10 plays.
        assertEquals("剩余次数：10", text(R.id.crosswordRemain));
        // level 1: 画龙点睛 across row 0, 龙飞凤舞 down column 1; the crossing 龙 is left blank
        assertEquals("画 点 睛 飞 凤 舞", String.join(" ", cell("00").getText(), cell("02").getText(),
                cell("03").getText(), cell("11").getText(), cell("21").getText(), cell("31").getText()));
        // The crossing cell is shown but blank, while a cell outside both words is hidden.
        assertEquals(" ", cell("01").getText().toString());
        assertEquals(View.VISIBLE, cell("01").getVisibility());
        assertEquals(View.GONE, cell("22").getVisibility());
        // Five choices are offered, and the second is the answer for the blank.
        assertEquals(5, choices().size());
        assertEquals('龙', choices().get(1).getChar());
        // badges 1..10: level 5 carries the extra bonus
        CrosswordLevelItem first = (CrosswordLevelItem) view(R.id.lvlItem0);
        CrosswordLevelItem fifth = (CrosswordLevelItem) view(R.id.lvlItem4);
        assertEquals("1", ((TextView) first.findViewById(R.id.lvlItemIndex)).getText().toString());
        // The first badge has no bonus marker.
        assertEquals(View.GONE, first.findViewById(R.id.lvlItemBonus).getVisibility());
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.lvlItemBonus).getVisibility());
    }

    @Test
    public void theFirstPlayGuideLetsOnlyTheSecondChoiceThroughAndGoesAfterTheGuess() {
        show();
        CrosswordGuideView guide = (CrosswordGuideView) view(R.id.guideView);
        // The guide shows because guideDone was not seeded.
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide computes its highlight rectangle after layout, and touches can be judged only
        // once it exists.
        waitFor(() -> guide.getRectF() != null);
        // false lets the touch on the highlighted second choice through to it, while true on the
        // fourth choice means the guide swallows it.
        assertFalse(guide.onTouchEvent(touchOn(guide, choices().get(1))));
        assertTrue(guide.onTouchEvent(touchOn(guide, choices().get(3))));

        // Guessing the highlighted answer ends the guide.
        choices().get(1).performClick();
        waitFor(() -> guide.getVisibility() == View.GONE);
    }

    private static MotionEvent touchOn(View guide, View target) {
        // Converts the target's centre into the guide's coordinates: a guide at (0, 100) and an 80
        // by 80 target at (40, 700) give (80, 640).
        int[] g = new int[2];
        int[] t = new int[2];
        guide.getLocationInWindow(g);
        target.getLocationInWindow(t);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, t[0] - g[0] + target.getWidth() / 2f,
                t[1] - g[1] + target.getHeight() / 2f, 0);
    }

    @Test
    public void aRightGuessPaysTheLevelAndTheRewardDialogLeadsToTheNextPuzzle() {
        show();
        choice(true).performClick();

        DialogFragment reward = dialog("CrosswordRewardDialogFragment");
        assertEquals("龙", cell("01").getText().toString());
        // The first level pays 50 coins, and the server balance matches.
        assertEquals("+50金币", text(reward, R.id.rewardCoinValue));
        assertEquals("1", text(reward, R.id.rewardLevel));
        assertEquals(50, user.coins);
        // A right guess also uses a play: 10 becomes 9.
        assertEquals("剩余次数：9", text(R.id.crosswordRemain));

        reward.requireView().findViewById(R.id.closeButton).performClick();
        // Closing the reward dialog moves the page on to the next puzzle.
        waitForLevel(2);
        // level 2: 守株待兔 across row 1, 狡兔三窟 down column 3
        assertEquals("守", cell("10").getText().toString());
        assertEquals("狡", cell("03").getText().toString());
        // Row 1, column 3 is where the new words cross, so it starts blank.
        assertEquals(" ", cell("13").getText().toString());
    }

    @Test
    public void aViewGoneRightAfterTheRewardSkipsTheCoins_andItsNewViewHearsEachChangeOnce() {
        // With one play left, the guess uses the last play, so after the reward the page turns to
        // the play-more state, which calls onPlayMoreShown.
        game.playsLeft = 1;
        game.guideDone = true;
        recordHooks();
        show();
        choice(true).performClick();
        dialog("CrosswordRewardDialogFragment").requireView().findViewById(R.id.closeButton).performClick();
        // paged away before the coins fly (100 ms), then back
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // 200 ms passes the 100 ms delay while the fragment is detached and its view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Attaching again creates a fresh view for the same fragment.
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        waitFor(() -> "看视频再玩5次".equals(text(R.id.buttonRed)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Exactly one onPlayMoreShown shows that only the new view reacts, and only once.
        assertEquals(1, events.stream().filter("onPlayMoreShown"::equals).count());
    }

    @Test
    public void aWrongGuessCostsAPlayFlashesTheLetterAndClearsIt() {
        // With the guide done, any choice can be tapped, including a wrong one.
        game.guideDone = true;
        show();
        CrosswordWordItem wrong = choice(false);
        char letter = wrong.getChar();
        wrong.performClick();

        // A wrong guess still costs a play.
        waitFor(() -> text(R.id.crosswordRemain).equals("剩余次数：9"));
        // The wrong letter appears in the blank cell and is then cleared back to a space.
        waitFor(() -> cell("01").getChar() == letter);
        waitFor(() -> cell("01").getChar() == ' ');
        // The level stays at 1, no coins are paid and no reward dialog opens.
        assertEquals("第1关 / 共20关", text(R.id.crosswordProgress));
        assertEquals(0, user.coins);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CrosswordRewardDialogFragment"));
    }

    @Test
    public void doublingTheRewardAfterAVideoPaysAgainAndShowsItUntilTaken() {
        show();
        choice(true).performClick();
        DialogFragment reward = dialog("CrosswordRewardDialogFragment");

        // The ad engine was reset, so the video completes and doubling pays a second 50, making
        // 100.
        reward.requireView().findViewById(R.id.crosswordDoubleButton).performClick();
        waitFor(() -> user.coins == 100);
        waitFor(() -> text(reward, R.id.rewardInfo).equals("翻倍成功"));
        assertEquals("收下", text(reward, R.id.crosswordDoubleButton));
        // The close button is hidden, so collecting through the relabelled button is the only way
        // on.
        assertEquals(View.INVISIBLE, reward.requireView().findViewById(R.id.closeButton).getVisibility());
        // The page stays on level 1 until the doubled reward is taken.
        assertEquals("第1关 / 共20关", text(R.id.crosswordProgress));

        reward.requireView().findViewById(R.id.crosswordDoubleButton).performClick();
        waitForLevel(2);
        // Taking the doubled reward pays nothing more.
        assertEquals(100, user.coins);
    }

    @Test
    public void aBonusLevelOffersItsExtraBonusOnceForAVideo() {
        // Level 5 is the level whose badge carries the extra bonus.
        game.level = 5;
        game.guideDone = true;
        show();
        choice(true).performClick();
        dialog("CrosswordRewardDialogFragment").requireView().findViewById(R.id.closeButton).performClick();

        // At a bonus level, closing the reward dialog opens the extra bonus dialog before the next
        // level.
        DialogFragment bonus = dialog("CrosswordExtraBonusDialog");
        assertEquals("+200金币", text(bonus, R.id.crosswordExtraBonusCoin));
        bonus.requireView().findViewById(R.id.crosswordExtraBonusAction).performClick();
        // 50 for the level plus 200 for the bonus gives 250.
        waitFor(() -> user.coins == 250);
        waitForLevel(6);
        // The server records the bonus for level 5 as taken, which keeps it to once.
        assertTrue(game.bonusTaken.contains(5));
        assertFalse(bonus.isAdded());
    }

    @Test
    public void aFailedVideoClosesTheDialogWithAToastAndPaysNothingMore() {
        game.level = 5;
        game.guideDone = true;
        show();
        choice(true).performClick();
        DialogFragment reward = dialog("CrosswordRewardDialogFragment");
        // The failing outcome is set after the reward dialog shows, so the level's 50 coins are
        // already paid.
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.FAILED;
        reward.requireView().findViewById(R.id.crosswordDoubleButton).performClick();
        // A failed doubling video closes the reward dialog with a toast and no extra coins.
        waitFor(() -> "视频加载中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // the level's extra bonus still comes next; its video fails too
        DialogFragment bonus = dialog("CrosswordExtraBonusDialog");
        bonus.requireView().findViewById(R.id.crosswordExtraBonusAction).performClick();
        // The failed bonus video shows the second toast, and the page still moves on to level 6.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        waitForLevel(6);
        assertEquals(50, user.coins);
        // Only the base 50 was paid, and the bonus stays untaken.
        assertFalse(game.bonusTaken.contains(5));
    }

    @Test
    public void outOfPlaysAVideoGivesMorePlaysAndTheChoicesReturn() {
        // With no plays left, the choices are hidden and the page offers a video for more.
        game.playsLeft = 0;
        show();
        assertEquals(View.INVISIBLE, view(R.id.crosswordChoiceView).getVisibility());
        assertEquals("今天的次数用完了", text(R.id.tips));
        assertEquals("看视频再玩5次", text(R.id.buttonRed));

        // A completed video adds five plays and brings the choices back.
        view(R.id.buttonRed).performClick();
        waitFor(() -> text(R.id.crosswordRemain).equals("剩余次数：5"));
        waitFor(() -> view(R.id.crosswordChoiceView).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view(R.id.buttonRed).getVisibility());
        // The video uses one of the day's videos on the server.
        assertEquals(IdiomEndpoints.VIDEOS_PER_DAY - 1, game.videosLeft);
    }

    @Test
    public void becomingVisibleTellsTheHostAndReportsThePage() {
        recordHooks();
        show();
        // Showing the page calls the listener and then the onPageShown hook; hiding it calls only
        // the listener.
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(false);
        // Nothing was recorded during show itself, so these three entries come only from the two
        // hint changes.
        assertEquals("[visible true, onPageShown, visible false]", events.toString());
    }
}
