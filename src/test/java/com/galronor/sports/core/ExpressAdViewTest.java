package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpressAdViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        FakeAdEngine.reset();
    }

    private ExpressAdView newAdView() {
        ExpressAdView view = new ExpressAdView(activity, "ResultCard", false);
        view.setCustomLayout(new AdViewBinder(android.R.layout.simple_list_item_1).setTitleId(android.R.id.text1));
        view.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                events.add("viewed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        view.setAdListener(new BaseExpressAdView.AdListener() {
            @Override
            public void onAdError(BaseExpressAdView adView, AdError error) {
                events.add("error " + error.getMessage());
            }
        });
        view.setAcbExpressAdListener(new AcbExpressAdView.AcbExpressAdListener() {
            @Override
            public void onAdFailed(AcbExpressAdView adView, AdError error) {
                events.add("failed");
            }

            @Override
            public void onAdFinished(AcbExpressAdView adView, AdError error) {
                events.add("finished " + error.errorMessage());
            }

            @Override
            public void onAdLoaded(AcbExpressAdView adView, float ratio) {
                events.add("loaded");
            }
        });
        return view;
    }

    @Test
    public void withoutAnAdEveryListenerHearsTheFailure() {
        FakeAdEngine.expressFill = false;
        ExpressAdView view = newAdView();
        view.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error no fill for ResultCard, failed, finished no fill for ResultCard]", events.toString());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void withAnAdTheBoundLayoutShowsAndTakesClicks() {
        ExpressAdView view = newAdView();
        view.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, viewed]", events.toString());
        assertEquals(1, view.getChildCount());
        view.getChildAt(0).performClick();
        assertEquals("clicked", events.get(2));

        // a released view reports nothing more
        events.clear();
        view.loadAd();
        view.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events.size());
        assertEquals(0, view.getChildCount());
    }
}
