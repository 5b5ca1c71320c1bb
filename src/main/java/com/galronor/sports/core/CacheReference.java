/*
 * A mutable holder; value stays null until a cache is assigned.
 */
package com.galronor.sports.core;

/** Points at a response cache. */
public class CacheReference {
    public Cache value;
}
