/*
 * Tests the achievement page against the server held by AppServerRule. When signed in with a
 * stored step count, tapping a reached achievement claims it, raises the completed counter and the
 * coins, and starts ReceiveResultActivity with the reward. With the server stopped, the page lists
 * its local achievements under headers, and a tap opens the detail panel. The helpers read the
 * page's RecyclerView adapter afresh on every call, so they see whatever list the page has loaded
 * by then.
 */
package com.bridazo.test.achievement;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.footsteprecorder.FootstepRecorderProvider;
import com.bridazo.test.main.ReceiveResultActivity;
import com.galronor.sports.core.AchievementItem;
import com.galronor.sports.core.AppServerRule;
import com.galronor.sports.core.HeaderItem;
import com.galronor.sports.core.HistoryAdapter;
import com.galronor.sports.core.UserInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AchievementActivityTest {
    @Rule
    public final AppServerRule app = new AppServerRule();

    /**
     * The cast assumes the recyclerView always holds a HistoryAdapter; any other adapter type
     * makes this throw ClassCastException.
     */
    private static HistoryAdapter<?> adapter(Activity page) {
        return (HistoryAdapter<?>) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** The grid position of the achievement, -1 when it is not listed. */
    private static int positionOf(Activity page, int id) {
        HistoryAdapter<?> adapter = adapter(page);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Headers and other rows are skipped. Only AchievementItem rows are matched, by their
            // strategy's task id, and the first match wins.
            if (adapter.getItem(i) instanceof AchievementItem && ((AchievementItem) adapter.getItem(i)).getStrategy().getTaskId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aReachedAchievementIsClaimedOnTheServerAndCountsAsCompleted() {
        AppServerRule.signInWithDevice();
        UserEndpoints.User user = app.server.users.byToken.get(UserInfoManager.getToken());
        // The step count is stored before the page is built, so the page reads 1200 when it loads.
        FootstepRecorderProvider.FootstepClient.saveSensorCurrentCount(1200);
        AchievementActivity page = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        TextView progress = page.findViewById(R.id.progress);
        // await polls until the text matches, which lets the page finish its asynchronous load;
        // 0/38 means nothing is completed yet.
        await(() -> "0/38".equals(progress.getText().toString()));
        // The balance is read only after loading, so the assertion below measures just the claim's
        // gain.
        int coins = user.coins;

        // If 32 were not listed, positionOf would return -1 and the listener would receive that
        // -1.
        adapter(page).getItemClickListener().onItemClick(positionOf(page, 32));
        await(() -> "1/38".equals(progress.getText().toString()));
        assertEquals(coins + 50, user.coins);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(ReceiveResultActivity.class.getName(), result.getComponent().getClassName());
        // The result carries action id 63 and 50 coins, the same 50 that was added to the server
        // balance.
        assertEquals(63, result.getIntExtra("EXTRA_KEY_ACTION_ID", 0));
        assertEquals(50, result.getIntExtra("EXTRA_KEY_REWARD_COIN_COUNT", 0));
    }

    @Test
    public void offlineTheLocalAchievementsShowAndATapOpensTheirDetail() {
        // With the server stopped, the page can only show what it holds locally.
        app.server.stop();
        AchievementActivity page = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        // Waits until achievement 69 appears past position 0, taken as a sign that the list has
        // filled.
        await(() -> positionOf(page, 69) > 0);
        int headers = 0;
        for (int i = 0; i < adapter(page).getItemCount(); i++) {
            headers += adapter(page).getItem(i) instanceof HeaderItem ? 1 : 0;
        }
        assertEquals(4, headers);
        // 42 rows are 4 headers plus 38 achievements, the same 38 shown in the first test's
        // counter.
        assertEquals(42, adapter(page).getItemCount());

        adapter(page).getItemClickListener().onItemClick(positionOf(page, 38));
        assertEquals(View.VISIBLE, page.findViewById(R.id.resultView).getVisibility());
        assertEquals(page.getString(R.string.first_breakthrough_7), ((TextView) page.findViewById(R.id.achievementName)).getText().toString());
        // Only the prefix of the reward line is checked.
        assertTrue(((TextView) page.findViewById(R.id.time)).getText().toString().startsWith("完成后可获得"));
    }
}
