// Stand-in for the mini-app SDK (tt): the JS runtime and its bridge.
package com.tt.miniapp.jsbridge;

import org.json.JSONArray;

public class JsRuntimeManager {
    public JsBridge jsBridge;

    /** Runs once the runtime is ready. */
    public interface b {
        void a();
    }

    /** Delivers messages to the JS side. */
    public interface JsBridge {
        void dispatch(JSONArray array);
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }
}
