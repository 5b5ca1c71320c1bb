// Stand-in for the mini-app SDK (tt): the host context the SDK runs in.
package com.tt.miniapphost;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

public class AppbrandContext {
    private static final AppbrandContext INSTANCE = new AppbrandContext();

    public static AppbrandContext getInst() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return HSApplication.getContext();
    }
}
