/*
 * Builds a RewardedVideoAdWrapper around a TTRewardAd for unit-7 and records each listener
 * callback by name in events. After show and an idle looper, the events must be shown, rewarded
 * and dismissed in that order, with an Analytics Ad_Show entry naming the unit, and a click
 * through rewardListener adds clicked. After doRelease, the wrapper drops its ad and a later show
 * fires nothing.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.msdk.api.reward.TTRewardAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdWrapperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callbacks are kept as names in order, so a whole sequence can be compared as one string.
     */
    private final List<String> events = new ArrayList<>();

    private RewardedVideoAdWrapper newWrapper() {
        RewardedVideoAdWrapper wrapper = new RewardedVideoAdWrapper(
                new AdManager(RuntimeEnvironment.getApplication()), new TTRewardAd(activity, "unit-7"));
        wrapper.setListener(new BaseAdWrapper.Listener() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onRewarded() {
                events.add("rewarded");
            }
        });
        return wrapper;
    }

    @Test
    public void showRewardAndCloseReachTheirOwnBaseCalls() {
        // Analytics.events is static, so it is cleared to keep other tests' entries out of the
        // contains check.
        Analytics.events.clear();
        RewardedVideoAdWrapper wrapper = newWrapper();
        wrapper.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // video complete and reward verify both fire: one reward
        assertEquals("[shown, rewarded, dismissed]", events.toString());
        assertTrue(Analytics.events.contains("Ad_Show PlacementId=unit-7"));

        wrapper.rewardListener.onRewardClick();
        assertEquals("clicked", events.get(3));
    }

    @Test
    public void releasedWrapperShowsNothing() {
        RewardedVideoAdWrapper wrapper = newWrapper();
        wrapper.doRelease();
        // The looper is drained before rewardAd is checked, so any release work posted to it has
        // already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(wrapper.rewardAd);
        wrapper.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }
}
