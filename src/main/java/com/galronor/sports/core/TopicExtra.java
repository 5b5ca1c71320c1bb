package com.galronor.sports.core;

/** Extra data a topic may carry. */
public class TopicExtra {
}
