/*
 * One shared instance whose public, mutable settingTitleMenuItem starts true and is what
 * needSettingTitleMenuItem returns.
 */
package com.galronor.sports.core;

/** Settings of the mini-app runtime. */
public final class MiniAppConfig {
    private static final MiniAppConfig INSTANCE = new MiniAppConfig();
    public boolean settingTitleMenuItem = true;

    public static MiniAppConfig getInstance() {
        return INSTANCE;
    }

    public boolean needSettingTitleMenuItem() {
        return settingTitleMenuItem;
    }
}
