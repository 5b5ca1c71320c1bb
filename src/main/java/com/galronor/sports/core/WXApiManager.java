/*
 * Creates a WeChat OpenSDK handle once, on first use, registered under the configured app id, and
 * sends log-in requests through it.
 */
package com.galronor.sports.core;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tormerio.app.framework.HSApplication;

import java.util.UUID;

/**
 * The WeChat API handle for log-in, registered with the app id of the config (Application/WeChatAppId,
 * the id WeChatShare uses); WXEntryActivity hands WeChat's answers to it.
 */
public final class WXApiManager {
    private static WXApiManager instance;

    public final IWXAPI api;

    private WXApiManager() {
        String appId = HSConfig.getString("Application", "WeChatAppId");
        api = WXAPIFactory.createWXAPI(HSApplication.getContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * Synchronized, so two threads cannot build and register two handles.
     */
    public static synchronized WXApiManager getInstance() {
        if (instance == null) {
            instance = new WXApiManager();
        }
        return instance;
    }

    /** Asks WeChat for the user's consent; the answer comes back to WXEntryActivity. */
    public void requestLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each request gets a fresh random state, which WeChat returns with its answer; the state
        // is not kept here.
        req.state = UUID.randomUUID().toString();
        api.sendReq(req);
    }
}
