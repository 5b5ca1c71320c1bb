/*
 * Applies the occasion constraint config only while the base provider is ready and its session has
 * not become invalid.
 */
package com.galronor.sports.core;

import android.content.Context;

/** Provider of an occasion constraint topic: its config applies while the provider is ready and the session valid. */
public class OccasionConstraintMgtProvider extends BaseProvider {
    public OccasionConstraintMgtProvider(Context context, AudienceManager audienceManager, TopicCallback callback, TopicInfo info) {
        super(context, audienceManager, callback, info);
    }

    @Override
    public boolean applyConfig(boolean disableCache) {
        return isReady() && isSessionValid();
    }
}
