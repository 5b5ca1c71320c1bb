/*
 * Answers whether the device is online, over which kind of network, and whether the app was built
 * debuggable. Connectivity comes from the system ConnectivityManager. The context overloads of
 * isNetworkConnected and getNetworkType share activeNetwork, so a missing connectivity service
 * reads as offline. The no-argument isNetworkConnected uses the application context from
 * HSApplication.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormerio.app.framework.HSApplication;

/** Network state for screens and the Trident tracker, and the build type as the tracker reads it. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service is treated like no active network, so callers see offline instead of a
        // crash.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isDebugBuild(Context context) {
        // Tests the debuggable bit in the installed app's flags; any build with that bit set gives
        // true.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** "wifi", "mobile", another type name in lower case, or "none" when offline. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other transports use the platform's type name in lower case, and a null type
                // name gives "unknown".
                return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase();
        }
    }

    public static boolean isNetworkConnected() {
        return isNetworkConnected(HSApplication.getContext());
    }
}
