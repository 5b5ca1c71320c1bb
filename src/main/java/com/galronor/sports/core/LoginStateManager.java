/*
 * A single instance whose onLogout empties the stored token, which also stops UserStatusHelper's
 * progress reports, and removes the coin count from the optimizer_main_activity preferences.
 */
package com.galronor.sports.core;

import com.tormerio.app.framework.HSApplication;

/**
 * After a log-out (SignInHelper.clearSession has already published the empty user) drops what the
 * app still holds of the old user: the request token and the cached coin balance (the Me page's).
 */
public final class LoginStateManager {
    public static final LoginStateManager instance = new LoginStateManager();

    private LoginStateManager() {
    }

    public void onLogout() {
        TokenManager.setToken("");
        SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_main_activity").remove("PREF_KEY_COIN_COUNT");
    }
}
