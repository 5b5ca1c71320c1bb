/*
 * Two callbacks end a mini-app API call, one for success and one for failure, each with a reason
 * and JSON data.
 */
package com.galronor.sports.core;

import org.json.JSONObject;

/** Receives the outcome of a mini-app API call. */
public interface ApiCallHandler {
    void callbackOk(String reason, JSONObject data);

    void callbackFail(String reason, JSONObject data);
}
