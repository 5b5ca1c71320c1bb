/*
 * Abstract provider state that keeps an application context, a config, topic info and an optional
 * session, and derives readiness, user id, expiry, session validity, channel and policy from them;
 * subclasses implement applyConfig.
 */
package com.galronor.sports.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseProvider {

    public final Context appContext;
    @NonNull
    public final ProviderConfig config;
    @NonNull
    public final TopicInfo storage;
    @Nullable
    public final SessionInfo profile;

    public BaseProvider(Context context, @NonNull ProviderConfig providerConfig, @Nullable SessionInfo session,
                        @NonNull TopicInfo topicInfo) {
        appContext = context.getApplicationContext();
        config = providerConfig;
        profile = session;
        storage = topicInfo;
    }

    public abstract boolean applyConfig(boolean disableCache);

    /**
     * Ready requires both checks, and isSpLan on the topic info is tested before the config's
     * enabled flag.
     */
    public boolean isReady() {
        if (!storage.isSpLan()) {
            return false;
        }
        return config.isEnabled();
    }

    @NonNull
    public String getUserId() {
        // Without a session the getters fall back: an empty user id, expiry 0, and isSessionValid
        // returns true.
        if (profile == null) {
            return "";
        }
        return profile.getUserId();
    }

    public long getExpireTime() {
        if (profile == null) {
            return 0;
        }
        return profile.getExpireTime();
    }

    public boolean isSessionValid() {
        if (profile == null) {
            return true;
        }
        return profile.isSessionValid();
    }

    @NonNull
    public String getChannel() {
        return storage.getTopicId();
    }

    @NonNull
    public TopicType getPolicy() {
        return storage.getTopicType();
    }
}
