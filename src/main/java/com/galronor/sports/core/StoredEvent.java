/*
 * A plain mutable holder whose json and countId fields callers set and read directly.
 */
package com.galronor.sports.core;

/** One row of the Trident event store: the event JSON and its row id. */
public class StoredEvent {
    public String json;
    public long countId;
}
