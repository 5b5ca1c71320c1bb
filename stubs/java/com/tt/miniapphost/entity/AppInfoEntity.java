// Stand-in for the mini-app SDK (tt): a mini app's info.
package com.tt.miniapphost.entity;

public class AppInfoEntity {
    public String appId;
    public boolean appIdCheckExempt;

    /** Whether the app skips the "appids" whitelist check. */
    public boolean isAppIdCheckExempt() {
        return appIdCheckExempt;
    }
}
