package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

    @Test
    public void failedLoadAndEarlyCloseGrantNothing() {
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.FAILED;
        loadAndPlay();
        idle();
        assertEquals("[failed true]", events.toString());

        events.clear();
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.CLOSED_EARLY;
        loadAndPlay();
        idle();
        assertEquals("[loaded 1, videoLoaded 1, closed]", events.toString());
    }

    @Test
    public void cancelledLoadAndReleasedVideoReportNothing() {
        RewardAd loader = LoadTracker.rewardAd("BONUS");
        assertNotNull(loader);
        loader.load(error -> events.add("failed"));
        loader.cancel();
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.FAILED;
        idle();
        assertTrue(events.isEmpty());

        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.REWARDED;
        final List<RewardVideoAd> videos = new ArrayList<>();
        LoadTracker.rewardAd("BONUS").load(new RewardAd.RewardVideoLoadListener() {
            @Override
            public void onRewardVideoLoaded(List<RewardVideoAd> list) {
                videos.addAll(list);
            }

            @Override
            public void onLoadFailed(AdError2 error) {
            }
        });
        idle();
        RewardVideoAd video = videos.get(0);
        video.setListener(() -> events.add("closed"));
        video.show(activity);
        video.release();
        idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void eachLoaderEndsItsFlowUnderItsOwnNames() {
        // RewardAdLoader reports the close first, then the finished reward (ClockInDialog reshows
        // its overlay there)
        new RewardAdLoader().loadAndShow(new RewardAdLoader.Callback() {
            public void onAdClosed() {
                events.add("closed");
            }

            public void onAdFinished(int amount) {
                events.add("finished " + amount);
            }

            public void onAdFailed() {
                events.add("failed");
            }
        }, activity, "MultiReward");
        idle();
        assertEquals("[closed, finished 1]", events.toString());

        // a failure reaches every name a screen may wait on
        events.clear();
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.FAILED;
        new AdLoader().show(new AdLoader.AdCallback() {
            public void onAdFailed() {
                events.add("adFailed");
            }

            public void onAdLoadFailed() {
                events.add("loadFailed");
            }
        }, activity, "Crossword");
        new RewardAdLoader2().load(new RewardAdLoader2.Listener() {
            public void onAdClosed() {
                events.add("closed");
            }

            public void onFinished() {
                events.add("finished");
            }

            public void onRewarded(int rewardNum) {
                events.add("rewarded");
            }
        }, activity, null);
        RewardAdLoader.loadRewardAd(activity, "quiz", success -> events.add("result " + success));
        idle();
        assertEquals("[adFailed, loadFailed, finished, result false]", events.toString());

        events.clear();
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.CLOSED_EARLY;
        RewardAdLoader.loadRewardAd(activity, "quiz", success -> events.add("result " + success));
        idle();
        FakeAdEngine.rewardOutcome = FakeAdEngine.Outcome.REWARDED;
        RewardAdLoader.loadRewardAd(activity, "quiz", success -> events.add("result " + success));
        idle();
        assertEquals("[result false, result true]", events.toString());
    }
}
