/*
 * Checks that CancelOnDetachLottie stops its animation when removed from the window and stays
 * stopped when added back. The composition comes from inline JSON describing 30 fps, frames 0 to
 * 60, 10 by 10 and no layers, which gives it a length to animate with no asset files.
 */
package com.bridazo.test.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieCompositionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelOnDetachLottieTest {
    @Test
    public void leavingTheWindowStopsTheAnimationForGood() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CancelOnDetachLottie lottie = new CancelOnDetachLottie(activity);
        // The null cache key keeps the composition out of Lottie's cache; getValue returns the
        // parsed composition.
        lottie.setComposition(LottieCompositionFactory.fromJsonStringSync(
                "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":10,\"h\":10,\"layers\":[]}", null).getValue());
        root.addView(lottie);
        lottie.playAnimation();
        assertTrue(lottie.isAnimating());

        // Removal detaches the view from the window, which must cancel the running animation.
        root.removeView(lottie);
        assertFalse(lottie.isAnimating());
        // a plain LottieAnimationView would resume here
        root.addView(lottie);
        assertFalse(lottie.isAnimating());
    }
}
