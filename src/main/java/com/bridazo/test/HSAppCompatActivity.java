/*
 * Gives the app's screens two shared helpers, each kept in one field: a progress overlay added
 * over the content view and removed again, and one dialog slot. Showing a new dialog replaces the
 * previous one, and the slot is cleared on destroy, so at most one overlay and one dialog are
 * tracked per screen.
 */
package com.bridazo.test;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: a full-screen circular progress overlay that blocks touches, and one
 * managed dialog at a time.
 */
public class HSAppCompatActivity extends AppCompatActivity {
    private FrameLayout progressOverlay;
    private Dialog dialog;

    public void showCircleProgressBar(int color) {
        // Calls made while an overlay is up do nothing, so the color passed first stays.
        if (progressOverlay == null) {
            progressOverlay = new FrameLayout(this);
            progressOverlay.setBackgroundColor(Color.parseColor("#66000000"));
            // Clickable so touches stop at the overlay instead of reaching the views beneath it.
            progressOverlay.setClickable(true);
            ProgressBar progressBar = new ProgressBar(this);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
            progressOverlay.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(progressOverlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismissCircleProgressBar() {
        // Detaches the overlay from its parent, then clears the field so the next show builds a
        // new one.
        if (progressOverlay != null) {
            ((ViewGroup) progressOverlay.getParent()).removeView(progressOverlay);
            progressOverlay = null;
        }
    }

    /** Shows the dialog, dismissing the one shown before. */
    public void showDialog(Dialog newDialog) {
        // Dismissed first so an earlier dialog never stays on screen untracked.
        dismissDialog();
        dialog = newDialog;
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** Screens that colour their status bar override this. */
    public void setStatusBarColor() {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a managed dialog does not outlive its window.
        dismissDialog();
        super.onDestroy();
    }
}
