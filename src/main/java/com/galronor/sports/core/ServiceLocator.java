package com.galronor.sports.core;

/** Another name of AppServiceHolder. */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static AppServiceHolder getInstance() {
        return AppServiceHolder.getInstance();
    }
}
