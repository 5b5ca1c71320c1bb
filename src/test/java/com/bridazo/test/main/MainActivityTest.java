/*
 * Tests MainActivity. It checks the four tabs and the double back press that exits, and the
 * permission page that opens when step permissions are missing. It also checks that the coin
 * balance and the gain since the previous load are reloaded on each resume. Further tests cover
 * push jumps in the start intent or a new intent, the once-a-day step history entry, and the walk
 * tab tip. open signs in and then calls show. show grants the permissions, builds the screen,
 * idles the looper and keeps the controller in OPENED so that closeOpened can end it. These
 * helpers are public static.
 */
package com.bridazo.test.main;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArraySet;

import java.util.ArrayList;
import java.util.List;

import com.bridazo.test.R;
import com.bridazo.test.main.widget.BottomTabView;
import com.bridazo.test.module.permission.StepPermissionRequestActivity;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.CheckInManager;
import com.galronor.sports.core.RemoteConfig;
import com.galronor.sports.core.SportsViewModel;
import com.galronor.sports.core.UserInfoManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /**
     * The list is static and shared across tests; closeOpened empties it.
     */
    private static final List<ActivityController<MainActivity>> OPENED = new ArrayList<>();

    /** Main screens left alive would still observe the shared user and check-in state. */
    @After
    public void closeAll() {
        closeOpened();
    }

    /**
     * Ends each controller with pause, stop and destroy, in that order. It then clears the list,
     * so a later call finds nothing to close twice.
     */
    public static void closeOpened() {
        for (ActivityController<MainActivity> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** The main screen of a signed-in user who granted the step permissions. */
    public static ActivityController<MainActivity> open(Intent intent) {
        AppServerRule.signInWithDevice();
        return show(intent);
    }

    /** The main screen of whoever is signed in (nobody: a guest), with the step permissions granted. */
    public static ActivityController<MainActivity> show(Intent intent) {
        // The permissions are granted before setup; without them the screen starts
        // StepPermissionRequestActivity, as the permission test below shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OPENED.add(controller);
        // Drains the main looper so that work posted during setup has run before the caller looks
        // at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /**
     * Takes started intents in order until the wanted class appears, and returns that intent's
     * fragment extra. Intents skipped on the way are consumed, so a later call sees only those
     * started after the match.
     */
    private static String startedClass(MainActivity activity, String wanted) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(wanted)) {
                return next.getStringExtra(FragmentContainerActivity.EXTRA_KEY_FRAGMENT);
            }
        }
        // Reaching the end of the queue without a match fails the test.
        throw new AssertionError(wanted + " not started");
    }

    @Test
    public void tabsAreWalkAchievementWheelAndMeAndBackTwiceLeaves() {
        // The remote flag is set before the screen is created, so the tabs are built with it.
        RemoteConfig.set("topic-7qkb3x4yw", "if_tab", true);
        MainActivity main = open(intent()).get();
        TabLayout tabs = main.findViewById(R.id.bottomTabLayout);
        assertEquals(4, tabs.getTabCount());
        String[] tags = new String[4];
        for (int i = 0; i < 4; i++) {
            // Each tab's custom view carries a tag, which identifies the tab independently of its
            // title.
            tags[i] = (String) tabs.getTabAt(i).getCustomView().getTag();
        }
        assertArrayEquals(new String[]{"TAG_WALK", "TAG_ACHIEVEMENT", "TAG_WHEEL", "TAG_ME"}, tags);
        assertEquals(0, tabs.getSelectedTabPosition());

        // The first back press only shows a warning toast; the second, right after it, finishes
        // the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.common_back_pressed), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutStepPermissionsThePermissionPageOpensInstead() {
        AppServerRule.signInWithDevice();
        // The screen is built directly instead of through show, so no permissions are granted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent()).setup();
        OPENED.add(controller);
        startedClass(controller.get(), StepPermissionRequestActivity.class.getName());
    }

    @Test
    public void theCoinBalanceComesOnResumeWithTheGainSinceTheLastOne() {
        AppServerRule.signInWithDevice();
        // The balance is set on the server before opening, so the first load reads 500.
        app.server.users.byToken.get(UserInfoManager.getToken()).coins = 500;
        ActivityController<MainActivity> controller = open(intent());
        SportsViewModel model = SportsViewModel.Companion.getInstance();
        // Waits for the automatic check-in and for the first balance to reach the view model.
        await(() -> CheckInManager.hasCheckedToday() && model.getIdsArrayLive().getValue() != null);
        // The check-in may have changed the server balance, so another resume reloads it and the
        // server's current value becomes the baseline.
        controller.pause().resume();
        int coins = app.server.users.byToken.get(UserInfoManager.getToken()).coins;
        // Index 0 of the array holds the balance.
        await(() -> model.getIdsArrayLive().getValue()[0] == coins);
        // Adds 300 on the server between two resumes.
        app.server.users.byToken.get(UserInfoManager.getToken()).coins = coins + 300;

        controller.pause().resume();
        await(() -> model.getIdsArrayLive().getValue()[0] == coins + 300);
        // Index 1 holds the gain since the previous load: (coins + 300) - coins = 300.
        assertEquals(300, (int) model.getIdsArrayLive().getValue()[1]);
        // The new balance is also stored under PREF_KEY_COIN_COUNT.
        assertEquals(coins + 300, RuntimeEnvironment.getApplication()
                .getSharedPreferences("optimizer_main_activity", Context.MODE_PRIVATE).getInt("PREF_KEY_COIN_COUNT", 0));
    }

    @Test
    public void pushJumpsOpenTheirPagesAlsoWhenTheScreenRuns() {
        // Here the jump arrives with the start intent.
        ActivityController<MainActivity> controller = open(intent().putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "LotteryWheel"));
        MainActivity main = controller.get();
        assertEquals("com.bridazo.test.module.prizewheel.fragment.PrizeWheelFragment",
                startedClass(main, FragmentContainerActivity.class.getName()));

        // no health or video tab: their pages open in the fragment host
        controller.newIntent(intent().putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "Health"));
        // newIntent delivers the jump to the running screen, which starts the host with the
        // HealthFragment class name.
        assertEquals("com.bridazo.test.main.health.HealthFragment", startedClass(main, FragmentContainerActivity.class.getName()));
        controller.newIntent(intent().putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "Video"));
        assertEquals("com.bridazo.test.main.shortvideo.ShortVideoFragment", startedClass(main, FragmentContainerActivity.class.getName()));
    }

    @Test
    public void aNewDayIsRecordedOnceAndTheWalkTabTipFollowsTheCheckIn() {
        SharedPreferences steps = RuntimeEnvironment.getApplication().getSharedPreferences("optimizer_footstep_recorder", Context.MODE_PRIVATE);
        // The last step time is set a day back, so this start counts as a new day and writes one
        // history entry.
        steps.edit().putLong("PREF_KEY_TIME_LAST_FOOTSTEP_HAPPEN", System.currentTimeMillis() - 86_400_000L).commit();
        // the step counter's day began yesterday too: the screen sees the new day before the clock's tick
        RuntimeEnvironment.getApplication().getSharedPreferences("step_counter", Context.MODE_PRIVATE).edit()
                .putLong("PREF_KEY_DAY_BEGIN_TIME", System.currentTimeMillis() - 86_400_000L).commit();
        ActivityController<MainActivity> controller = open(intent());
        // The entry written on opening must be present.
        String history = steps.getString("PREF_KEY_STEP_COUNT_HISTORY", "");
        assertNotEquals("", history);
        // A resume and a time tick on the same day must not write another entry, so the history
        // string stays the same.
        controller.pause().resume();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(history, steps.getString("PREF_KEY_STEP_COUNT_HISTORY", ""));

        // the app checks in by itself; then the walk tab's tip shows only while rewards wait
        await(CheckInManager::hasCheckedToday);
        TabLayout tabs = controller.get().findViewById(R.id.bottomTabLayout);
        TextView tip = (TextView) ((BottomTabView) tabs.getTabAt(0).getCustomView()).getChildView(R.id.tabTipTextView);
        SportsViewModel model = SportsViewModel.Companion.getInstance();
        // Setting the current value again notifies the observers, so the tip is recomputed.
        model.getChoicesLive().setValue(model.getChoicesLive().getValue());
        // With nothing waiting, the tip is hidden.
        assertEquals(View.GONE, tip.getVisibility());
        ArraySet<Integer> waiting = new ArraySet<>();
        waiting.add(1);
        // A single waiting id is enough to show the receivable tip.
        model.getSelectedLive().setValue(waiting);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(controller.get().getString(R.string.bottom_tab_tip_receivable), tip.getText().toString());
    }
}
