/*
 * Robolectric tests that drive the main screen's walk page against the stub app server from
 * AppServerRule. Each test opens MainActivity through the MainActivityTest helpers, acts on views
 * or on the shared SportsViewModel singleton's live values, and then polls with await until the
 * page or the server catches up. Pages that were started are read off the application's shadow
 * queue by started. Task rows in the common-task list are found by their title through rowButton,
 * which forces a layout first. tearDown closes what MainActivityTest opened, and one test also
 * waits for the check-in update to end, so no activity or background work carries into the next
 * test.
 */
package com.bridazo.test.main.walk;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider;
import com.bridazo.test.main.FragmentContainerActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.MainActivityTest;
import com.bridazo.test.main.ReceiveResultActivity;
import com.bridazo.test.main.widget.CoinCashWidgetView;
import com.bridazo.test.module.account.LoginByWeChatActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.CheckInManager;
import com.galronor.sports.core.CommonTasksManager;
import com.galronor.sports.core.RemoteConfig;
import com.galronor.sports.core.RewardHandler;
import com.galronor.sports.core.SignInHelper;
import com.galronor.sports.core.SportsViewModel;
import com.galronor.sports.core.StepCounter;
import com.galronor.sports.core.StepRewardStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WalkFragmentTest {
    /**
     * Supplies the stub server (routes, recorded requests, user records) that the page talks to
     * during each test.
     */
    @Rule
    public final AppServerRule app = new AppServerRule();

    @After
    public void tearDown() {
        // Closes every activity opened through MainActivityTest, so each test starts from a new
        // main screen.
        MainActivityTest.closeOpened();
    }

    private static MainActivity openMain() {
        return MainActivityTest.open(MainActivityTest.intent()).get();
    }

    /** The next started page of that class (others started meanwhile are skipped). */
    private static Intent started(String className) {
        Intent next;
        // Each getNextStartedActivity call consumes one intent, so intents of other classes that
        // come before the match are dropped and later calls will not see them.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(className)) {
                return next;
            }
        }
        // Reached once the queue is empty with no match, so a call to started is itself an
        // assertion that the page was opened.
        throw new AssertionError(className + " not started");
    }

    /** The button the task row of that title shows (receive or action); null: the row is not listed. */
    private static TextView rowButton(RecyclerView tasks, String title) {
        // A RecyclerView creates its child rows only after measure and layout; the 1000 by 5000
        // bounds let many rows bind, so a title low in the list is still found.
        tasks.measure(0, 0);
        tasks.layout(0, 0, 1000, 5000);
        // Only rows that are laid out are searched, so a row below the 5000-pixel height is
        // reported as not listed.
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            TextView name = row.findViewById(R.id.taskTitle);
            if (name != null && title.equals(name.getText().toString())) {
                View receive = row.findViewById(R.id.taskReceiveButton);
                // The visible receive button wins; otherwise the action button is returned, which
                // is the case for a row that is not yet claimable.
                return row.findViewById(receive.getVisibility() == View.VISIBLE ? R.id.taskReceiveButton : R.id.taskActionButton);
            }
        }
        return null;
    }

    @Test
    public void theWalkPageShowsTodaysStepsAndItsButtonClaimsTheWalkedCoins() {
        // The sensor count is seeded before the page opens, so it starts at 2500 steps.
        FootstepRecorderProvider.FootstepClient.saveSensorCurrentCount(2500);
        MainActivity main = openMain();
        // The expected text comes from the same StepCounter formatters, so this checks the wiring
        // rather than the formatting.
        assertEquals(StepCounter.INSTANCE.formatDistance(2500), ((TextView) main.findViewById(R.id.walkDistanceTextView)).getText().toString());
        assertEquals(StepCounter.INSTANCE.formatCalories(2500), ((TextView) main.findViewById(R.id.caloriesTextView)).getText().toString());

        TextView button = main.findViewById(R.id.receiveCoinButton);
        // The label changes asynchronously once the coin state loads, so it is polled until it
        // reads fetch-coins.
        await(() -> main.getString(R.string.gold_coin_action_fetch_coins).equals(button.getText().toString()));
        assertTrue(button.isClickable());
        button.performClick();
        // The progress bar shows at once after the click, while the claim is still in flight.
        assertEquals(View.VISIBLE, main.findViewById(R.id.stepProgressbarView).getVisibility());

        // Only the first element of the pushed array is checked: 1234 must appear in the coin
        // widget's coins text.
        SportsViewModel.Companion.getInstance().getIdsArrayLive().setValue(new Integer[]{1234, 0});
        assertEquals("1234", ((TextView) ((CoinCashWidgetView) main.findViewById(R.id.coin_cash_widget)).findViewById(R.id.coins)).getText().toString());
    }

    @Test
    public void entrancesOpenTheirGamesAndASignedOutUserMeetsTheLoginShield() {
        // Set before the page opens so the right function button is built with the "Proverb"
        // value; the label is then expected to read hot_activity_idiom.
        RemoteConfig.set("topic-7ths0qs4q", "function_button_right", "Proverb");
        MainActivity main = openMain();
        // The user is signed in at the start, so the shield stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.shield_view).getVisibility());
        main.findViewById(R.id.wheelLayout).performClick();
        // Games open as fragments hosted by FragmentContainerActivity, named by their class in
        // EXTRA_KEY_FRAGMENT.
        assertEquals("com.bridazo.test.module.prizewheel.fragment.PrizeWheelFragment",
                started(FragmentContainerActivity.class.getName()).getStringExtra(FragmentContainerActivity.EXTRA_KEY_FRAGMENT));
        assertEquals(main.getString(R.string.hot_activity_idiom), ((TextView) main.findViewById(R.id.text4)).getText().toString());
        main.findViewById(R.id.newsLayout).performClick();
        assertEquals("com.calvario.view.CrosswordFragment",
                started(FragmentContainerActivity.class.getName()).getStringExtra(FragmentContainerActivity.EXTRA_KEY_FRAGMENT));

        // Clearing the session on its own, without reopening the page, must make the shield
        // appear.
        new SignInHelper().clearSession();
        View shield = main.findViewById(R.id.shield_view);
        assertEquals(View.VISIBLE, shield.getVisibility());
        shield.performClick();
        // started throws when the login page was not opened, so this line is the assertion.
        started(LoginByWeChatActivity.class.getName());
    }

    @Test
    public void theDaysCheckInClockInTasksAndOnTimeBonusAreOffered() {
        // These static flags survive from one test to the next; resetting them lets the automatic
        // check-in run again when the page opens.
        CheckInManager.hasTodayChecked = false;
        CheckInManager.isUpdating = false;
        MainActivity main = openMain();
        // the check-in happens by itself and its coins show on the result page
        Intent checkIn = null;
        // A hand-written loop instead of started: the intent is matched by action id 16 rather
        // than by class, and the looper must be idled on each pass for the flow to move on, for at
        // most 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (checkIn == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getIntExtra("EXTRA_KEY_ACTION_ID", 0) == 16) {
                checkIn = next;
            }
        }
        assertNotNull(checkIn);
        assertEquals("SigninPacket", checkIn.getStringExtra("EXTRA_KEY_ENTRANCE"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ClockInDialog"));
        RecyclerView tasks = main.findViewById(R.id.commonTaskRecyclerView);
        // More than five rows means the task list has loaded.
        await(() -> tasks.getAdapter().getItemCount() > 5);

        // the on-time round: a slot pays its coins on the result page and is spent
        await(() -> Boolean.TRUE.equals(SportsViewModel.Companion.getInstance().getFlagLive().getValue()));
        main.findViewById(R.id.bonus0).performClick();
        // Slot 0 is recorded as spent before the result page is checked.
        await(() -> StepRewardStore.getInstance().isRewarded(0));
        Intent onTime = started(ReceiveResultActivity.class.getName());
        // The on-time result page carries action id 104 and a positive coin count.
        assertEquals(104, onTime.getIntExtra("EXTRA_KEY_ACTION_ID", 0));
        assertTrue(onTime.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0) > 0);
    }

    @Test
    public void homeDataWithNoOffersStillLetsTheNextChangeAskAgain() {
        // Every /home/data POST gets a null answer.
        app.server.route("POST", "/home/data", request -> null);
        openMain();
        // On each poll the score is set again to 1f to trigger a change; the wait ends once a
        // second /home/data request is recorded, which shows that the empty first answer did not
        // stop later requests.
        await(() -> {
            SportsViewModel.Companion.getInstance().getScoreLive().setValue(1f);
            return app.server.requests.stream().filter(r -> r.path.equals("/home/data")).count() > 1;
        });
    }

    @Test
    public void aRefusedBubbleClaimLeavesTheOtherBubblesClaimable() {
        MainActivity main = openMain();
        SportsViewModel model = SportsViewModel.Companion.getInstance();
        // Waits until both bubble rewards are loaded.
        await(() -> model.getDetailLive().getValue() != null && model.getSummaryLive().getValue() != null);
        // the first random coin was claimed elsewhere: its tap is refused
        RewardHandler first = model.getDetailLive().getValue();
        // Claiming directly clears the detail value; putting the same spent handler back means the
        // bubble tap below is refused.
        first.onReward();
        await(() -> model.getDetailLive().getValue() == null);
        model.getDetailLive().setValue(first);
        main.findViewById(R.id.randomCoinBubbleView1).performClick();
        // After the refusal the detail value is cleared again, and bubble 2, backed by the summary
        // value, must still claim.
        await(() -> model.getDetailLive().getValue() == null);
        main.findViewById(R.id.randomCoinBubbleView2).performClick();
        await(() -> model.getSummaryLive().getValue() == null);
    }

    @Test
    public void theReminderRowShowsItsClaimAfterItsActionAndLeavesAfterTheClaim() {
        MainActivity main = openMain();
        RecyclerView tasks = main.findViewById(R.id.commonTaskRecyclerView);
        String reminder = main.getString(R.string.task_check_in_reminder_title);
        // Each rowButton call lays the list out again, so after every rebind the button is looked
        // up fresh.
        await(() -> rowButton(tasks, reminder) != null);
        assertEquals(main.getString(R.string.task_check_in_reminder_action), rowButton(tasks, reminder).getText().toString());
        rowButton(tasks, reminder).performClick();
        // After its action, the row shows the receive button labelled text_to_receive.
        await(() -> main.getString(R.string.text_to_receive).equals(rowButton(tasks, reminder).getText().toString()));
        rowButton(tasks, reminder).performClick();
        // A claimed reminder row is removed from the list.
        await(() -> rowButton(tasks, reminder) == null);
    }

    @Test
    public void aRefreshAfterSignOutDropsTheSignedInRows() {
        MainActivity main = openMain();
        RecyclerView tasks = main.findViewById(R.id.commonTaskRecyclerView);
        String share = main.getString(R.string.task_daily_share_title);
        await(() -> rowButton(tasks, share) != null);
        new SignInHelper().clearSession();
        // Refresh against the signed-out state, then rebuild the display list so the share row
        // disappears.
        CommonTasksManager.Companion.getInstance().refreshTasks(main);
        CommonTasksManager.Companion.getInstance().buildDisplayList();
        await(() -> rowButton(tasks, share) == null);
        // the sign-out's own reload and the day's check-in end before the next test
        await(() -> !CheckInManager.isUpdating);
    }

    @Test
    public void theCoinTotalCountsUpToTheNewTotal() {
        // Built on its own on the application context, with no activity.
        CoinCashWidgetView widget = new CoinCashWidgetView(RuntimeEnvironment.getApplication());
        widget.setText("450");
        // Animates from the shown 450 up to 500.
        widget.playRewardAnimation(500, 50, null);
        TextView coins = widget.findViewById(R.id.coins);
        // Advances the main looper's clock 2 seconds, so the count-up runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("500", coins.getText().toString());
    }
}
