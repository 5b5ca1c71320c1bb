/*
 * Bundles the context, tab and app info needed to show a mini app page; it is built through create
 * and fixed once made.
 */
package com.galronor.sports.core;

import android.content.Context;

import com.tt.miniapphost.entity.AppInfoEntity;

/** A request to show a mini app's page in a tab. */
public class PageRequest {
    public final Context context;
    public final TabUi tabUi;
    public final AppInfoEntity appInfo;

    private PageRequest(Context context, TabUi tabUi, AppInfoEntity appInfo) {
        this.context = context;
        this.tabUi = tabUi;
        this.appInfo = appInfo;
    }

    /**
     * The only way to build one, because the constructor is private.
     */
    public static PageRequest create(Context context, TabUi tabUi, AppInfoEntity appInfo) {
        return new PageRequest(context, tabUi, appInfo);
    }
}
