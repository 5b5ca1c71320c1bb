// Stand-in for the bytedance mini-app SDK: the app context: the current activity and services by type.
package com.bytedance.bdp.appbase;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class BaseAppContext {
    private final Map<Class<?>, Object> services = new HashMap<>();
    public Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
