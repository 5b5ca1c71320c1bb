/*
 * Forwards a JSON array to a JS bridge, doing nothing when the bridge is null; the class is used
 * only through its static method.
 */
package com.galronor.sports.core;

import com.tt.miniapp.jsbridge.JsRuntimeManager;

import org.json.JSONArray;

public final class JsBridgeHelper {
    private JsBridgeHelper() {
    }

    /** Hands the array to the bridge; nothing without one. */
    public static void dispatch(JsRuntimeManager.JsBridge bridge, JSONArray array) {
        if (bridge != null) {
            bridge.dispatch(array);
        }
    }
}
