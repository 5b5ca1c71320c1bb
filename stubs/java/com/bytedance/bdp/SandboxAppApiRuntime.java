// Stand-in for the bytedance mini-app SDK: the runtime of sandboxed APIs: its services by type.
package com.bytedance.bdp;

import java.util.HashMap;
import java.util.Map;

public class SandboxAppApiRuntime {
    private final Map<Class<?>, Object> services = new HashMap<>();

    public synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public synchronized <T> void putService(Class<T> type, T service) {
        services.put(type, service);
    }
}
