/*
 * Asks the input method service to show the soft keyboard for the stored view, using
 * SHOW_IMPLICIT.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SoftInputRunnable implements Runnable {

    public final Context context;
    public final View view;

    public SoftInputRunnable(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void run() {
        Object service = this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cast assumes the service lookup returns an InputMethodManager.
        InputMethodManager inputMethodManager = (InputMethodManager) service;
        inputMethodManager.showSoftInput(this.view, InputMethodManager.SHOW_IMPLICIT);
    }
}
