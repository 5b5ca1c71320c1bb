/*
 * Checks that a LoadingDialog built through its Builder shows its message in the tipTextView, and
 * that neither the back key nor a touch outside the dialog closes it.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void showsItsMessageAndBackNeverClosesIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog.Builder(activity).setMessage("Loading").build();
        dialog.show();
        TextView tip = dialog.findViewById(com.eldaro.R.id.tipTextView);
        assertEquals("Loading", tip.getText().toString());

        // The dialog is still showing after onBackPressed, so back is consumed instead of
        // cancelling it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }
}
