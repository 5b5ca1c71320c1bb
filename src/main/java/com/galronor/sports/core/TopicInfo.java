/*
 * Immutable topic description holding an id, name, type, optional extra and a flag. The
 * constructor stores RTOT_POPUP in place of ONE_TIME for ids starting with topic-rp, so
 * getTopicType can differ from the type passed in.
 */
package com.galronor.sports.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TopicInfo {
    @NonNull
    public final String topicId;
    @NonNull
    public final String topicName;
    @Nullable
    public final TopicExtra extra;
    public final TopicType topicType;
    public final boolean spLan;

    public TopicInfo(@NonNull String topicId, TopicType topicType, @NonNull String topicName, @Nullable TopicExtra extra, boolean spLan) {
        this.topicId = topicId;
        // With ONE_TIME, id topic-rp7 stores RTOT_POPUP while topic-x stays ONE_TIME; startsWith
        // runs only for ONE_TIME, so only then does a null id throw.
        if (topicType == TopicType.ONE_TIME && topicId.startsWith("topic-rp")) {
            topicType = TopicType.RTOT_POPUP;
        }
        this.topicType = topicType;
        this.topicName = topicName;
        this.extra = extra;
        this.spLan = spLan;
    }


    @NonNull
    public String getTopicId() {
        return topicId;
    }

    @NonNull
    public String getTopicName() {
        return topicName;
    }

    public boolean isSpLan() {
        return spLan;
    }

    @Nullable
    public TopicExtra getExtra() {
        return extra;
    }

    @NonNull
    public TopicType getTopicType() {
        return topicType;
    }

    @Override
    public String toString() {
        // Builds multi-line text; a null topicType makes getName throw here.
        return "TopicId:" + topicId + "\n" + "TopicType:" + topicType.getName() + "\n" + "TopicName:" + topicName + "\n" + "IsSpLan:" + spLan;
    }
}
