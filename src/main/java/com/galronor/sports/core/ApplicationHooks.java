/*
 * Collects start-up hooks and calls them in the order they were added when onApplicationCreated is
 * invoked.
 */
package com.galronor.sports.core;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** Start-up hooks, each run once at the end of Application.onCreate. */
public final class ApplicationHooks {
    public interface Hook {
        void onApplicationCreated(Application app);
    }

    private static final ApplicationHooks INSTANCE = new ApplicationHooks();
    /**
     * The list is not synchronized, so add hooks before the run; adding one from inside a hook
     * makes the iteration throw ConcurrentModificationException.
     */
    private final List<Hook> hooks = new ArrayList<>();

    public static ApplicationHooks getInstance() {
        return INSTANCE;
    }

    public void add(Hook hook) {
        hooks.add(hook);
    }

    public void onApplicationCreated(Application app) {
        for (Hook hook : hooks) {
            hook.onApplicationCreated(app);
        }
    }
}
