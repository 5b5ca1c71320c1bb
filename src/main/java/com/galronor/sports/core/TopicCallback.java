package com.galronor.sports.core;

/** What a topic provider is handed about its caller: the caller's session. */
public interface TopicCallback extends SessionInfo {
}
