/*
 * Overrides only applyConfig, which returns BaseProvider's ready state with no session check and
 * ignores disableCache.
 */
package com.galronor.sports.core;

import android.content.Context;

/** Provider of a local life-time topic: decided on the device, its config applies whenever the provider is ready. */
public class LocalLifeTimeProvider extends BaseProvider {
    public LocalLifeTimeProvider(Context context, AudienceManager audienceManager, TopicCallback callback, TopicInfo info) {
        super(context, audienceManager, callback, info);
    }

    @Override
    public boolean applyConfig(boolean disableCache) {
        return isReady();
    }
}
