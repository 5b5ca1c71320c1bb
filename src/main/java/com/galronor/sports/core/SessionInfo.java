/*
 * What a provider reads from the user session: the user id, its expiry time, and whether it is
 * still valid.
 */
package com.galronor.sports.core;

/** The user session a topic provider serves. */
public interface SessionInfo {
    String getUserId();

    long getExpireTime();

    boolean isSessionValid();
}
