/*
 * Holds a token set at run time and otherwise falls back to the stored user's token from
 * UserInfoManager.
 */
package com.galronor.sports.core;

import android.text.TextUtils;

/** The token the app server's requests carry (ApiClient): the one set here, else the stored user's. */
public final class TokenManager {
    /**
     * Volatile, so a token set on one thread is seen by readers on other threads; empty means
     * nothing has been set.
     */
    private static volatile String token = "";

    private TokenManager() {
    }

    public static void setToken(String value) {
        // Null is kept as empty, so passing either one brings back the fallback to the user's
        // token.
        token = value == null ? "" : value;
    }

    public static String getToken() {
        return TextUtils.isEmpty(token) ? UserInfoManager.getToken() : token;
    }
}
