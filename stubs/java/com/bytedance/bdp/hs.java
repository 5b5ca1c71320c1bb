// Stand-in for the bytedance mini-app SDK: the registry of host API handlers by type.
package com.bytedance.bdp;

import java.util.HashMap;
import java.util.Map;

public class hs {
    private static final hs INSTANCE = new hs();
    private final Map<Class<?>, Object> handlers = new HashMap<>();

    public static hs a() {
        return INSTANCE;
    }

    public synchronized <T> T a(Class<T> type) {
        return type.cast(handlers.get(type));
    }

    public synchronized <T> void put(Class<T> type, T handler) {
        handlers.put(type, handler);
    }
}
