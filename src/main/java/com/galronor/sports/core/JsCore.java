/*
 * Implementations take an event name together with its data as a string.
 */
package com.galronor.sports.core;

/** The JS side of the mini app. */
public interface JsCore {
    void sendMsgToJsCore(String event, String data);
}
