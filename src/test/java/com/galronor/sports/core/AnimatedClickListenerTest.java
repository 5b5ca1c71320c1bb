/*
 * Checks two click listeners that run a callback and then start a shared animator set. The
 * callback records whether the animation had already started, which proves the callback runs
 * first. The cancelling variant also accepts a null task and still starts the animation.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimatedClickListenerTest {
    private final List<String> order = new ArrayList<>();
    private final AnimatorSet animation = new AnimatorSet();
    private final View view = new View(RuntimeEnvironment.getApplication());

    public AnimatedClickListenerTest() {
        // The 500 ms animator keeps the set running after it starts, so isStarted still reads true
        // when checked.
        animation.play(ValueAnimator.ofFloat(0f, 1f).setDuration(500));
    }

    @Test
    public void clickTellsTheListenerThenStartsTheAnimation() {
        new AnimatedClickListener(() -> order.add("clicked, started " + animation.isStarted()), animation).onClick(view);
        assertEquals("[clicked, started false]", order.toString());
        assertTrue(animation.isStarted());
    }

    @Test
    public void clickCancelsThePendingTaskThenStartsTheAnimation() {
        new CancelAnimatorClickListener(() -> order.add("cancelled, started " + animation.isStarted()), animation).onClick(view);
        assertEquals("[cancelled, started false]", order.toString());
        assertTrue(animation.isStarted());
        // with no pending task the animation still starts
        animation.cancel();
        new CancelAnimatorClickListener(null, animation).onClick(view);
        assertTrue(animation.isStarted());
    }
}
