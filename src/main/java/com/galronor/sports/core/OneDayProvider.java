/*
 * Applies the topic config while the provider is ready and the session valid, until the expire
 * time passes.
 */
package com.galronor.sports.core;

import android.content.Context;

/** Provider of a one-day topic: its config applies while ready, the session valid and not expired. */
public class OneDayProvider extends BaseProvider {
    public OneDayProvider(Context context, AudienceManager audienceManager, TopicCallback callback, TopicInfo info) {
        super(context, audienceManager, callback, info);
    }

    @Override
    public boolean applyConfig(boolean disableCache) {
        long expire = getExpireTime();
        // An expire time of 0 means no limit; otherwise the config stops applying from that
        // millisecond on.
        return isReady() && isSessionValid() && (expire == 0 || System.currentTimeMillis() < expire);
    }
}
