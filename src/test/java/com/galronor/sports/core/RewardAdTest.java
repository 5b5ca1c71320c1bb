package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        FakeAdEngine.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int decorChildren() {
        return ((ViewGroup) activity.getWindow().getDecorView()).getChildCount();
    }

    /** Loads through LoadTracker/RewardAd as the reward screens do and plays the first video. */
    private void loadAndPlay() {
        LoadTracker.createLoader("GoldCoin").load(new RewardAd.RewardVideoLoadListener() {
            @Override
            public void onLoaded(List<RewardVideoAd> list) {
                events.add("loaded " + list.size());
                RewardVideoAd video = list.get(0);
                video.setListener(new RewardVideoAd.RewardVideoAdListener() {
                    @Override
                    public void onRewardEarned(int type) {
                        events.add("earned " + type);
                    }

                    @Override
                    public void onRewarded(int index) {
                        events.add("rewarded " + index);
                    }

                    @Override
                    public void onAdClosed() {
                        events.add("closed");
                    }
                });
                video.show(activity);
            }

            @Override
            public void onRewardVideoLoaded(List<RewardVideoAd> list) {
                events.add("videoLoaded " + list.size());
            }

            @Override
            public void onLoadFailed(AdError2 error) {
                events.add("failed " + (error != null));
            }
        });
    }

    @Test
    public void videoPlaysToItsRewardThenCloses() {
        idle();
        int before = decorChildren();
        loadAndPlay();
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the placeholder covers the activity while the video plays
        assertEquals(before + 1, decorChildren());
        idle();
        assertEquals("[loaded 1, videoLoaded 1, earned 1, rewarded 1, closed]", events.toString());
        assertEquals(before, decorChildren());
    }
}
