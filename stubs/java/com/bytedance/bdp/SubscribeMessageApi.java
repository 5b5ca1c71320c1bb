// Stand-in for the bytedance mini-app SDK: base of the subscribe-message API.
package com.bytedance.bdp;

import com.bytedance.bdp.appbase.base.AppbaseContext;

import org.json.JSONArray;

public abstract class SubscribeMessageApi {
    public final AppbaseContext context;

    public SubscribeMessageApi(AppbaseContext context) {
        this.context = context;
    }

    public interface SubscribeMessageCallback {
    }

    public abstract void requestSubscribeMessage(JSONArray templateIds, SubscribeMessageCallback callback);
}
