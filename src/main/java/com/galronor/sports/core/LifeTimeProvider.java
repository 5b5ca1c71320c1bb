/*
 * Overrides only applyConfig, which returns true just when BaseProvider reports ready and a valid
 * session; disableCache is ignored.
 */
package com.galronor.sports.core;

import android.content.Context;

/** Provider of a life-time topic: its config applies while the provider is ready and the session valid. */
public class LifeTimeProvider extends BaseProvider {
    public LifeTimeProvider(Context context, AudienceManager audienceManager, TopicCallback callback, TopicInfo info) {
        super(context, audienceManager, callback, info);
    }

    @Override
    public boolean applyConfig(boolean disableCache) {
        return isReady() && isSessionValid();
    }
}
