/*
 * Checks that running SoftInputRunnable for an EditText shown as an activity's content makes the
 * input method manager report the soft keyboard as visible.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftInputRunnableTest {
    @Test
    public void showsTheKeyboardForItsView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditText input = new EditText(activity);
        // The field is set as the content before the runnable runs, so the keyboard is asked for a
        // view in the activity's window.
        activity.setContentView(input);
        new SoftInputRunnable(activity, input).run();
        // Robolectric's shadow records the show request, so the check reads that flag.
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }
}
