// Stand-in for the mini-app SDK (tt): its logger, writing to android.util.Log.
package com.tt.miniapphost;

import android.util.Log;

import java.util.Arrays;

public class AppBrandLogger {
    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void d(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    private static String join(Object[] msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o)
                    : o instanceof Object[] ? Arrays.toString((Object[]) o) : String.valueOf(o)).append(' ');
        }
        return sb.toString().trim();
    }
}
