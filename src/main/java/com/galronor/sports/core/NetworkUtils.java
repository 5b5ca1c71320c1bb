package com.galronor.sports.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** Network checks for screens; the check itself is NetworkUtils2's. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(HSApplication.getContext());
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static void showToast(String text) {
        ToastUtils.showToast(text);
    }
}
