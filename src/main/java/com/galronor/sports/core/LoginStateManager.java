package com.galronor.sports.core;

/**
 * After a log-out (SignInHelper.clearSession has already published the empty user) drops what the
 * app still holds of the old user: the request token.
 */
public final class LoginStateManager {
    public static final LoginStateManager instance = new LoginStateManager();

    private LoginStateManager() {
    }

    public void onLogout() {
        TokenManager.setToken("");
    }
}
