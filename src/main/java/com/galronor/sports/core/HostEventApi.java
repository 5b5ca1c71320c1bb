/*
 * Base for JS bridge calls that handle a host event named in the call's arguments. act parses
 * mArgs as JSON and checks the event name against EventWhitelist. If the name is allowed, act
 * passes it to the subclass's handleEvent together with a handler looked up from the registry. A
 * disallowed name, or any exception while parsing or handling, is answered with a JSON errMsg sent
 * back to the JS core under the same event name.
 */
package com.galronor.sports.core;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HostEventApi extends BaseJsApi {
    private static final String HOST_EVENT_PREFIX = "host_event_";
    public static ConcurrentHashMap<String, com.bytedance.bdp.ms> handlers = new ConcurrentHashMap<>();

    public HostEventApi(String apiName, int apiLevel, com.bytedance.bdp.l30 apiRuntime) {
        super(apiName, apiLevel, apiRuntime);
    }

    public abstract void handleEvent(String eventName, com.bytedance.bdp.os apiHandler);

    @Override
    public void act() {
        String eventName = "";

        try {
            JSONObject argObj = new JSONObject(mArgs);
            eventName = argObj.optString("eventName");
            // The whitelist sees the name with a leading host_event_ prefix removed, so
            // host_event_share and share are checked alike.
            if (!EventWhitelist.isAllowed(!TextUtils.isEmpty(eventName) && eventName.startsWith(HOST_EVENT_PREFIX) ? eventName.replaceFirst(HOST_EVENT_PREFIX, "") : eventName)) {
                JSONObject res = new JSONObject();
                try {
                    res.put("errMsg", "unauthorized event");
                } catch (JSONException e) {
                }
                sendEventToJsCore(eventName, res.toString());
                return;
            }

            com.bytedance.bdp.os apiHandler = com.bytedance.bdp.hs.a().a(com.bytedance.bdp.ns.class);
            // With no handler found, the call ends without any reply to the JS core.
            if (apiHandler != null) {
                handleEvent(eventName, apiHandler);
            }
        } catch (Exception e) {
            // If the JSON failed to parse, eventName was never assigned from it, so the error goes
            // out under the initial value.
            String errMsg = e.toString();
            JSONObject res = new JSONObject();
            try {
                res.put("errMsg", errMsg);
            } catch (JSONException e1) {
            }
            sendEventToJsCore(eventName, res.toString());
        }
    }

    public static void sendEventToJsCore (String eventName, String data) {
        JsCore jsCore = BridgeProvider.getInstance().getJsCore();
        // Messages are dropped while no JS core is attached.
        if (jsCore == null) return;
        jsCore.sendMsgToJsCore(eventName, data);
    }
}
