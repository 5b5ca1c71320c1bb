/*
 * Callback with a single no-argument completion notification.
 */
package com.galronor.sports.core;

public interface SimpleCallback {
    void onDone();
}
