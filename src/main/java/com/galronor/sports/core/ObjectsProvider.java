/*
 * Applies the objects topic config only when the base provider reports it is ready and its session
 * is still valid.
 */
package com.galronor.sports.core;

import android.content.Context;

/** Provider of an objects topic: its config applies while the provider is ready and the session valid. */
public class ObjectsProvider extends BaseProvider {
    public ObjectsProvider(Context context, AudienceManager audienceManager, TopicCallback callback, TopicInfo info) {
        super(context, audienceManager, callback, info);
    }

    @Override
    public boolean applyConfig(boolean disableCache) {
        return isReady() && isSessionValid();
    }
}
