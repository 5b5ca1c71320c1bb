/*
 * Tests two me-page views on a plain Activity host. GoldCoinView is tested through its number,
 * signed and double-reward states, where a tap on the double offer plays a video and doubles the
 * day's coins on the stub server. MeListItem is tested for its default label. Each GoldCoinView
 * state change only shows after refreshState is called.
 */
package com.bridazo.test.main.me;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.me.view.GoldCoinView;
import com.bridazo.test.main.me.view.MeListItem;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.CheckInManager;
import com.galronor.sports.core.DutyStatus;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MeViewsTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    @Test
    public void aCheckInDayShowsItsStateAndTodaysCoinsDoubleThroughAVideo() {
        AppServerRule.signInWithDevice();
        // Looks up the stub server's own record of the signed-in user, so coin totals can be read
        // directly from it.
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        // today's check-in paid 100 coins under this event id
        CheckInManager.setEventId(app.server.rewards.grant(user, 100));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoldCoinView day = new GoldCoinView(activity);
        // The coin number and the state only reach the views when refreshState runs.
        day.setCoinNum(150);
        day.refreshState();
        assertEquals("150", day.getCoinNumberView().getText().toString());
        assertEquals(View.VISIBLE, day.getBaseImage().getVisibility());

        day.setState(DutyStatus.SLEEP);
        day.refreshState();
        assertEquals("已签到", day.getBottomDescription().getText().toString());
        assertEquals(View.GONE, day.getCoinNumberView().getVisibility());

        day.setState(DutyStatus.ACTIVE);
        day.refreshState();
        assertEquals("翻倍领取", day.getBottomDescription().getText().toString());
        assertEquals(View.VISIBLE, day.getAnimView().getVisibility());
        day.getAnimView().performClick();
        // A one-element array holds the intent because the await lambda cannot assign a local
        // variable.
        Intent[] result = {null};
        await(() -> (result[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // 100 coins from the granted check-in plus 100 from doubling make 200.
        assertEquals(200, user.coins);
        assertEquals("com.bridazo.test.main.ReceiveResultActivity", result[0].getComponent().getClassName());
        assertEquals(16, result[0].getIntExtra("EXTRA_KEY_ACTION_ID", -1));
    }

    @Test
    public void aMeRowWithoutAttributesIsTheStepRecordRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeListItem row = new MeListItem(activity);
        // Built without attributes, the row falls back to the step-record label.
        assertEquals("步数记录", ((TextView) row.findViewById(R.id.meListItemText)).getText().toString());
    }
}
