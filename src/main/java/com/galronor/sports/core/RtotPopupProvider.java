/*
 * A topic provider whose config goes through the same once-per-user path as one-time topics.
 */
package com.galronor.sports.core;

import android.content.Context;

/** Provider of a popup topic (a one-time topic with a "topic-rp" id): applied once per user, as one-time topics are. */
public class RtotPopupProvider extends BaseProvider {
    public RtotPopupProvider(Context context, AudienceManager audienceManager, TopicCallback callback, TopicInfo info) {
        super(context, audienceManager, callback, info);
    }

    @Override
    public boolean applyConfig(boolean disableCache) {
        // Before the provider is ready, or while the session is invalid, it returns false without
        // reaching the once-only step.
        if (!isReady() || !isSessionValid()) {
            return false;
        }
        // disableCache is passed through unchanged.
        return OneTimeProvider.applyOnce(appContext, getChannel(), getUserId(), disableCache);
    }
}
