/*
 * Adapts a status callback taking an error number and a reason into an ApiCallHandler: errno 0
 * goes to callbackOk and any other value goes to callbackFail, both passing the reason and a JSON
 * object holding errCode.
 */
package com.galronor.sports.core;

import com.tt.miniapphost.AppBrandLogger;

import org.json.JSONObject;

public class ApiResultCallback implements com.bytedance.bdp.ph {

    public final ApiCallHandler callback;

    public ApiResultCallback(ApiCallHandler apiCallbackContext) {
        this.callback = apiCallbackContext;
    }

    @Override
    public void a(int errno, String reason) {
        boolean success = errno == 0;
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", errno);
        } catch (Throwable t) {
            AppBrandLogger.e("ApiHandler", t);
        }
        if (success) {
            callback.callbackOk(reason, result);
        } else {
            callback.callbackFail(reason, result);
        }
    }
}
