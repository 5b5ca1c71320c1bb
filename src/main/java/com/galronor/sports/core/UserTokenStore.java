package com.galronor.sports.core;

/** Saves the request token: the same holder as {@link TokenManager}. */
public final class UserTokenStore {
    private UserTokenStore() {
    }

    public static void saveToken(String token) {
        TokenManager.setToken(token);
    }
}
