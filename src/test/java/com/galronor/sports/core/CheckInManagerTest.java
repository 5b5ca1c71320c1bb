/*
 * Drives CheckInManager's daily check-in against the app server. Fetching the check-in data calls
 * the current listener, which checks in, pays the day's coins and fills the view model with a
 * seven-day board. The manager keeps its state in static flags (isUpdating, hasTodayChecked) that
 * survive between tests, so setUp resets them before signing in. The listener records each result
 * as a string, so assertions compare both the order and the content of what the walk page would
 * see.
 */
package com.galronor.sports.core;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CheckInManagerTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    private final List<String> events = new ArrayList<>();
    private final SportsViewModel viewModel = new SportsViewModel();

    /** Records what a check-in tells the walk page. */
    private final CheckInManager.CheckInListener listener = new CheckInManager.CheckInListener() {
        @Override
        public void onSuccess(int reward, @NotNull String eventId, int checkInCount) {
            // Only whether the event id is non-empty is recorded, because its value comes from the
            // server.
            events.add("success " + reward + " " + !eventId.isEmpty() + " " + checkInCount);
        }

        @Override
        public void onFail() {
            events.add("fail");
        }
    };

    private UserEndpoints.User user;

    @Before
    public void setUp() {
        SportsViewModel.Companion.setInstance(viewModel);
        CheckInManager.isUpdating = false;
        // With today marked checked, nothing is sent until a fetch or a test clears the flag.
        CheckInManager.hasTodayChecked = true;
        AppServerRule.signInWithDevice();
        user = app.server.users.byToken.get(UserInfoManager.getToken());
    }

    /**
     * Maps each day of the board to its state so a whole week compares in one array.
     */
    private DutyStatus[] boardStates() {
        CheckInItem[] days = viewModel.getChoicesLive().getValue();
        DutyStatus[] states = new DutyStatus[days.length];
        for (int i = 0; i < days.length; i++) {
            states[i] = days[i].getState();
        }
        return states;
    }

    @Test
    public void theWalkPageChecksInForTodayAndShowsTheBoard() {
        // as the walk page does: each update of the check-in state checks in, then the state is fetched
        CheckInManager.setCurrentListener(() -> CheckInManager.checkIn(listener));
        CheckInManager.fetchCheckInData();
        // Waits for both the listener result and the end of the update, because the board is
        // posted as part of the same request.
        await(() -> !events.isEmpty() && !CheckInManager.isUpdating);

        // The first day pays 100 coins and the count becomes 1.
        assertEquals("success 100 true 1", events.get(0));
        assertTrue(CheckInManager.hasCheckedToday());
        assertEquals(100, user.coins);
        assertEquals(1, CheckInManager.INSTANCE.getCheckInCount());
        assertFalse(CheckInManager.getEventId().isEmpty());
        DutyStatus I = DutyStatus.IDLE;
        // Only day one is ACTIVE. The last slot of the week shows 888 coins.
        assertArrayEquals(new DutyStatus[]{DutyStatus.ACTIVE, I, I, I, I, I, I}, boardStates());
        assertEquals(888, viewModel.getChoicesLive().getValue()[6].getCoinNum());
    }

    @Test
    public void aSecondCheckInTheSameDayIsRefusedAndPaysNothing() {
        CheckInManager.hasTodayChecked = false;
        CheckInManager.checkIn(listener);
        await(() -> events.size() == 1);
        // a stale "not checked" state asks again: the server answers 50303 and the flag goes back on
        CheckInManager.hasTodayChecked = false;
        CheckInManager.setCurrentListener(null);
        CheckInManager.checkIn(listener);
        await(() -> events.size() == 2);

        // The refusal reaches the listener as a fail, and the balance stays at 100.
        assertEquals("fail", events.get(1));
        assertTrue(CheckInManager.hasCheckedToday());
        assertEquals(100, user.coins);
        // while today is checked, checkIn sends nothing
        int requests = app.server.requests.size();
        CheckInManager.checkIn(listener);
        assertEquals(requests, app.server.requests.size());
    }

    @Test
    public void aFailedQueryLeavesTheCheckInOpenAndTheBoardUntouched() {
        // With the server stopped, the query fails. The flag stays false, so a later fetch can
        // still check in, and no board is posted.
        app.server.stop();
        CheckInManager.fetchCheckInData();
        await(() -> !CheckInManager.isUpdating);
        assertFalse(CheckInManager.hasCheckedToday());
        assertEquals(null, viewModel.getChoicesLive().getValue());
    }

    @Test
    public void anAnswerWithoutDataCoinsOrTodaysSlotStillEndsTheRequest() {
        // The callbacks are called directly with answers lacking parts. Each must clear
        // isUpdating, or later requests would stay blocked.
        CheckInManager.setCurrentListener(null);
        CheckInManager.isUpdating = true;
        new CheckInSilentCallback().onSuccess(null);
        assertFalse(CheckInManager.isUpdating);
        CheckInManager.isUpdating = true;
        // A null answer is reported to the listener as a fail.
        new CheckInCallback(listener).onSuccess(null);
        assertFalse(CheckInManager.isUpdating);
        assertEquals("fail", events.get(0));

        // An answer with an event id but no coin list still builds the board, with 0 coins for day
        // one, and reports nothing to the listener.
        CheckInResult noCoins = new CheckInResult();
        noCoins.eventId = "e1";
        CheckInManager.isUpdating = true;
        new CheckInCallback(listener).onSuccess(noCoins);
        assertFalse(CheckInManager.isUpdating);
        assertEquals(0, viewModel.getChoicesLive().getValue()[0].getCoinNum());

        // A count of 7 with seven coins leaves no slot for today. The request still ends, but
        // neither success nor fail is reported, so events keeps its single entry.
        CheckInResult pastTheWeek = new CheckInResult();
        pastTheWeek.eventId = "e2";
        pastTheWeek.checkInCount = 7;
        pastTheWeek.rewardCoins = java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        CheckInManager.isUpdating = true;
        new CheckInCallback(listener).onSuccess(pastTheWeek);
        assertFalse(CheckInManager.isUpdating);
        assertEquals(1, events.size());
    }
}
