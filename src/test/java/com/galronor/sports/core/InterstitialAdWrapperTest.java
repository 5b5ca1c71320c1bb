/*
 * Checks that the interstitial wrapper shows nothing until its view has loaded an ad. Once loaded,
 * showing adds the ad to the activity's decor view and relays the show and dismiss events to the
 * listener, and dismissing removes the ad again.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdWrapperTest {
    @Test
    public void showsOnlyALoadedAdAndRelaysShowAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        InterstitialView view = new InterstitialView(activity);
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(null, view);
        wrapper.setListener(new BaseAdWrapper.Listener() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }
        });
        wrapper.show(activity);
        // Nothing is loaded yet, so show is ignored and no event fires.
        assertEquals(0, events.size());

        view.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Child count before showing, so the new ad is the child at this index.
        int before = decor.getChildCount();
        wrapper.show(activity);
        assertEquals("[shown]", events.toString());
        // Clicking the shown ad dismisses it.
        decor.getChildAt(before).performClick();
        assertEquals("[shown, dismissed]", events.toString());
        // The decor view is back to its earlier child count.
        assertEquals(before, decor.getChildCount());
    }
}
