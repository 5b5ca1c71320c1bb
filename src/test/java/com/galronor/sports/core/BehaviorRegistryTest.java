/*
 * Checks BehaviorRegistry's per-class stacks of callbacks. A push puts a behaviour on top or at a
 * given depth, and a pop runs the top behaviour once and removes it. The mark helper returns
 * callbacks that record their names in ran, so the order of that list is the order in which the
 * pops ran them.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@RunWith(RobolectricTestRunner.class)
public class BehaviorRegistryTest {
    private final List<String> ran = new ArrayList<>();

    private Function0<Unit> mark(final String name) {
        return () -> {
            ran.add(name);
            return Unit.INSTANCE;
        };
    }

    @Test
    public void popRunsTheTopBehaviourOnce() {
        BehaviorRegistry.INSTANCE.pushDefault(Activity.class, mark("a1"));
        BehaviorRegistry.INSTANCE.pushDefault(Activity.class, mark("a2"));
        BehaviorRegistry.INSTANCE.popDefault(Activity.class);
        BehaviorRegistry.INSTANCE.popDefault(Activity.class);
        // The third pop finds the stack empty and runs nothing, so only two names are recorded.
        BehaviorRegistry.INSTANCE.popDefault(Activity.class);
        assertEquals("[a2, a1]", ran.toString());
    }

    @Test
    public void pushAtADepthGoesBelowThatNode() {
        BehaviorRegistry r = BehaviorRegistry.INSTANCE;
        r.push(Activity.class, null, mark("1"), "depth");
        r.push(Activity.class, null, mark("2"), "depth");
        r.push(Activity.class, null, mark("3"), "depth");
        // Depth 2 puts N below the second node from the top, giving 3, 2, N, 1 top down. Depths 9
        // and 0 are dropped, so five pops run only four behaviours.
        r.push(Activity.class, 2, mark("N"), "depth");
        r.push(Activity.class, 9, mark("dropped"), "depth");
        r.push(Activity.class, 0, mark("dropped"), "depth");
        for (int i = 0; i < 5; i++) {
            r.pop(Activity.class, "depth");
        }
        assertEquals("[3, 2, N, 1]", ran.toString());
    }
}
