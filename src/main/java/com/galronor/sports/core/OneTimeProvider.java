/*
 * Applies the topic config once per channel and user, and records each first application in a
 * shared preferences file.
 */
package com.galronor.sports.core;

import android.content.Context;

/** Provider of a one-time topic: its config applies once per user while ready and the session valid. */
public class OneTimeProvider extends BaseProvider {
    public OneTimeProvider(Context context, AudienceManager audienceManager, TopicCallback callback, TopicInfo info) {
        super(context, audienceManager, callback, info);
    }

    @Override
    public boolean applyConfig(boolean disableCache) {
        if (!isReady() || !isSessionValid()) {
            return false;
        }
        // The channel serves as the topic id of the stored key.
        return applyOnce(appContext, getChannel(), getUserId(), disableCache);
    }

    /** True the first time for this topic and user (always, with disableCache), remembering it. */
    static boolean applyOnce(Context context, String topicId, String userId, boolean disableCache) {
        SharedPrefs prefs = SharedPrefs.getInstance(context, "autopilot_one_time_topics");
        // Channel "sports" and user "42" give the key "sports/42", so the same user gets the topic
        // again under another channel.
        String key = topicId + "/" + userId;
        if (!disableCache && prefs.getBoolean(key, false)) {
            return false;
        }
        // Written even when disableCache forced a true answer, so later calls that use the cache
        // see the topic as applied.
        prefs.putBoolean(key, true);
        return true;
    }
}
