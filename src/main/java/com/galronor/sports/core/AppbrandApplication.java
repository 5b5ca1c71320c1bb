/*
 * Process-wide holder of the running mini app's info entity.
 */
package com.galronor.sports.core;

import com.tt.miniapphost.entity.AppInfoEntity;

/** The mini app running in this process. */
public final class AppbrandApplication {
    private static final AppbrandApplication INSTANCE = new AppbrandApplication();
    /**
     * Starts as an empty entity rather than null, and the public field lets code replace it.
     */
    public AppInfoEntity appInfo = new AppInfoEntity();

    public static AppbrandApplication getInst() {
        return INSTANCE;
    }

    public AppInfoEntity getAppInfo() {
        return appInfo;
    }
}
