/*
 * Shows a short toast through the application context, so a caller needs no Activity of its own.
 */
package com.galronor.sports.core;

import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(String text) {
        Toast.makeText(HSApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
