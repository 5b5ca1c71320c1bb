/*
 * Keeps a runtime manager and a JSON array; a() sends that array to JsBridgeHelper.dispatch with
 * the bridge read from the manager at call time, not at construction.
 */
package com.galronor.sports.core;

import com.tt.miniapp.jsbridge.JsRuntimeManager;

import org.json.JSONArray;

public final class JsBridgeCallback implements JsRuntimeManager.b {
    public final JSONArray array;
    public final JsRuntimeManager manager;
    public JsBridgeCallback(JsRuntimeManager manager,JSONArray array) {
        this.manager = manager;
        this.array = array;
    }
    @Override
    public void a() {
        JsBridgeHelper.dispatch(manager.getJsBridge(), array);
    }
}
