/*
 * Tests PromptWatchRewardActivity in two modes. Opened with the step-exchange enter type, it shows
 * the description and ends with RESULT_OK once the video rewards. Started through Launcher.start
 * with a listener, it hides the description, finishes on the click and reports the video's events
 * to that listener. The listener writes to the static heard list, which the second test clears
 * first.
 */
package com.bridazo.test.main.goldcoin;

import static com.galronor.sports.core.AppServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.galronor.sports.core.RewardAdRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromptWatchRewardActivityTest {
    /**
     * Static, so the listener needs no reference to the test instance.
     */
    static final List<String> heard = new ArrayList<>();

    /** A caller's listener (it travels in the intent). */
    static class CallerListener implements RewardAdRequester.RewardAdListener {
        @Override
        public void onRewarded(int amount) {
            heard.add("rewarded");
        }

        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdClosed() {
            heard.add("closed");
        }
    }

    @Test
    public void theStepExchangePromptEndsWithResultOkOnceTheVideoRewarded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromptWatchRewardActivity.class)
                .putExtra("EXTRA_KEY_ENTER_TYPE", "EXTRA_KEY_EXCHANGE_STEP");
        PromptWatchRewardActivity page = Robolectric.buildActivity(PromptWatchRewardActivity.class, intent).setup().get();
        assertEquals("看视频兑换", ((TextView) page.findViewById(R.id.watchRewardVideo)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.des).getVisibility());

        page.findViewById(R.id.watchRewardVideo).performClick();
        // The page finishes only after the reward arrives, so the test polls for it.
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void withTheCallersListenerTheVideoReportsToItAndThePageCloses() {
        heard.clear();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Launcher only starts the intent from the caller; the page is built from that intent
        // below.
        PromptWatchRewardActivity.Launcher.start(caller, "EXTRA_KEY_CASH_OUT", new CallerListener());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PromptWatchRewardActivity page = Robolectric.buildActivity(PromptWatchRewardActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.des).getVisibility());

        page.findViewById(R.id.watchRewardVideo).performClick();
        // The page finishes at once, before the listener hears anything.
        assertTrue(page.isFinishing());
        // Waits for closed, then checks that rewarded was reported first.
        await(() -> heard.contains("closed"));
        assertEquals("rewarded", heard.get(0));
    }
}
