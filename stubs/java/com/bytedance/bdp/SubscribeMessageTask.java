// Stand-in for the bytedance mini-app SDK: the task that requests message subscriptions for template ids.
package com.bytedance.bdp;

import org.json.JSONArray;

public class SubscribeMessageTask implements Runnable {
    public final JSONArray templateIds;
    public final SubscribeMessageApi.SubscribeMessageCallback callback;
    public volatile boolean done;

    public SubscribeMessageTask(JSONArray templateIds, SubscribeMessageApi.SubscribeMessageCallback callback) {
        this.templateIds = templateIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        done = true;
    }
}
