// Stand-in for the Baidu content-feed SDK (not served by any registry here): answers feed requests
// with generated pages of news items, on the main thread, without network. Each category has
// PAGES pages of PAGE_SIZE items; a refresh (loadType 0) starts again at the first page, a next
// (loadType 1) goes on; past the last page an empty page. With no network the answer is null.
package com.bridazo.test.module.newsfeed.baidu;

import android.os.Handler;
import android.os.Looper;

import com.galronor.sports.core.NetworkUtils;
import com.tormerio.app.framework.HSApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BaiduFeedManager {
    public interface FeedLoadCallback {
        /** The page, or null on failure; on the main thread. */
        void onFeedLoaded(JSONObject response);
    }

    public static final int PAGE_SIZE = 10;
    public static final int PAGES = 5;
    private static final String[] CATEGORIES = {"1001", "1002", "1003", "1006", "1007", "1008", "1009", "1011", "1012", "1013", "1014"};
    private static final String[] SOURCES = {"健康日报", "运动周刊", "生活指南"};
    private static final BaiduFeedManager INSTANCE = new BaiduFeedManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Next page per channel and category. */
    private final Map<String, Integer> nextPage = new HashMap<>();

    public static BaiduFeedManager getInstance() {
        return INSTANCE;
    }

    public String getChannelId() {
        return "stand-in-channel";
    }

    /** The category id of a tab (0..10; 2 = local news). */
    public String getCategory(int index) {
        return CATEGORIES[index];
    }

    public void loadFeed(String channelId, String category, int loadType, final FeedLoadCallback callback) {
        JSONObject page = null;
        if (NetworkUtils.isNetworkConnected(HSApplication.getContext())) {
            String key = channelId + "/" + category;
            int index = loadType == 0 ? 0 : nextPage.containsKey(key) ? nextPage.get(key) : 0;
            nextPage.put(key, index + 1);
            page = page(category, index);
        }
        final JSONObject answer = page;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFeedLoaded(answer);
            }
        });
    }

    private static JSONObject page(String category, int index) {
        try {
            JSONArray items = new JSONArray();
            for (int i = 0; index < PAGES && i < PAGE_SIZE; i++) {
                int n = index * PAGE_SIZE + i + 1;
                JSONObject item = new JSONObject();
                item.put("title", "资讯 " + category + "-" + n);
                item.put("source", SOURCES[n % SOURCES.length]);
                item.put("time", (n % 23 + 1) + "小时前");
                item.put("url", "https://feed.invalid/" + category + "/" + n);
                // every third item is a video
                item.put("video", n % 3 == 0);
                items.put(item);
            }
            JSONObject page = new JSONObject();
            page.put("items", items);
            return page;
        } catch (JSONException e) {
            return null;
        }
    }
}
