/*
 * Builds the provider for a topic by matching its type name against a fixed set of strings. Each
 * string maps to one provider class, constructed with the same context, audience manager, callback
 * and topic info. A null topic yields null without logging, and an unknown type name logs an error
 * and also yields null.
 */
package com.galronor.sports.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TopicFactory {

    /**
     * Callers must handle null, which comes back both for a missing topic and for an unsupported
     * type.
     */
    @Nullable
    public static BaseProvider createTopic(
            @NonNull Context context,
            @NonNull AudienceManager audienceManager,
            TopicInfo topicInfo,
            @Nullable TopicCallback callbackListener) {

        if (topicInfo == null) {
            return null;
        }

        String tag = topicInfo.getTopicType().getName();
        // The string switch matches with equals, so names are case-sensitive: "one_day" selects
        // OneDayProvider but "One_Day" falls to the default branch.
        switch (tag) {
            case "objects":
                return new ObjectsProvider(context, audienceManager, callbackListener, topicInfo);
            case "life_time":
                return new LifeTimeProvider(context, audienceManager, callbackListener, topicInfo);
            case "local_life_time":
                return new LocalLifeTimeProvider(context, audienceManager, callbackListener, topicInfo);
            case "micro_life_time":
                return new MicroLifeTimeProvider(context, audienceManager, callbackListener, topicInfo);
            case "one_day":
                return new OneDayProvider(context, audienceManager, callbackListener, topicInfo);
            case "one_time":
                return new OneTimeProvider(context, audienceManager, callbackListener, topicInfo);
            case "occasion_value_mgt":
                return new OccasionValueMgtProvider(context, audienceManager, callbackListener, topicInfo);
            case "occasion_constraint_mgt":
                return new OccasionConstraintMgtProvider(context, audienceManager, callbackListener, topicInfo);
            case "rtot_popup":
                return new RtotPopupProvider(context, audienceManager, callbackListener, topicInfo);
            default:
                Logger.error(context, "err: unsupported topic type '" + topicInfo.getTopicType().getName() + "' , please upgrade the Autopilot SDK to the latest version.");
                return null;
        }
    }
}
