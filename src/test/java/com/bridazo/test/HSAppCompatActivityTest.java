/*
 * Checks two helpers of HSAppCompatActivity on a Robolectric-built activity. The circle progress
 * overlay is added to the content frame as one clickable child and removed again. The dialog slot
 * holds only one shown dialog at a time.
 */
package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HSAppCompatActivityTest {
    private final HSAppCompatActivity activity = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();

    @Test
    public void progressOverlayCoversTheScreenOnceAndGoes() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        activity.showCircleProgressBar(Color.GREEN);
        // A second call while the overlay is up must not add another child, so the count below is
        // before + 1 and not before + 2.
        activity.showCircleProgressBar(Color.GREEN);
        assertEquals(before + 1, content.getChildCount());
        // The overlay lands at index before, just after the existing children. Being clickable, it
        // takes touches that would otherwise reach the views under it.
        assertTrue(content.getChildAt(before).isClickable());
        activity.dismissCircleProgressBar();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void aNewDialogReplacesTheShownOne() {
        Dialog first = new Dialog(activity);
        Dialog second = new Dialog(activity);
        activity.showDialog(first);
        // Showing second dismisses first, so after this pair of calls only second is showing.
        activity.showDialog(second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        activity.dismissDialog();
        assertFalse(second.isShowing());
    }
}
