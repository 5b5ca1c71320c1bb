// Stand-in for the mini-app SDK (tt): records timing and error lines.
package com.tt.miniapp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeLogger {
    private static final TimeLogger INSTANCE = new TimeLogger();
    public final List<String> lines = new ArrayList<>();

    public static TimeLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void logTimeDuration(String... values) {
        lines.add(System.currentTimeMillis() + " " + Arrays.toString(values));
    }

    public synchronized void logError(String... values) {
        lines.add("error " + Arrays.toString(values));
    }
}
