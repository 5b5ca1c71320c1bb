/*
 * Tests the check-in board on the main screen against the stub server. The walk page's automatic
 * check-in for today should leave seven coin days, with today ACTIVE and offering the double, a
 * one-day streak title, and the 100 coins credited. The test waits until both the board's children
 * and today's state are ready before asserting anything.
 */
package com.bridazo.test.main.me.view;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.MainActivityTest;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.DutyStatus;
import com.galronor.sports.core.UserInfoManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CheckInBoardViewTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @After
    public void close() {
        MainActivityTest.closeOpened();
    }

    @Test
    public void theMePageBoardShowsTodaysCheckIn() {
        MainActivity main = MainActivityTest.open(MainActivityTest.intent()).get();
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        // the walk page checks in for today; the me page's board shows the week
        CheckInBoardView board = main.findViewById(R.id.checkInBoardView);
        ViewGroup coins = board.findViewById(R.id.coin_container_layout);
        // Both conditions are awaited because the seven coins can appear before the check-in
        // result marks today ACTIVE.
        await(() -> coins.getChildCount() == 7 && ((GoldCoinView) coins.getChildAt(0)).getState() == DutyStatus.ACTIVE);

        assertEquals(100, user.coins);
        assertEquals("已连续签到1天", ((TextView) board.findViewById(R.id.checkInBoardTitleView)).getText().toString());
        GoldCoinView today = (GoldCoinView) coins.getChildAt(0);
        // today was checked in: its coin offers the double
        assertEquals("翻倍领取", today.bottomDescription.getText().toString());
        assertEquals("第2天", ((GoldCoinView) coins.getChildAt(1)).bottomDescription.getText().toString());
        assertEquals(DutyStatus.IDLE, ((GoldCoinView) coins.getChildAt(1)).getState());
        // The seventh day's coin value is read from getCoinNum rather than from its text.
        assertEquals(888, ((GoldCoinView) coins.getChildAt(6)).getCoinNum());
    }
}
