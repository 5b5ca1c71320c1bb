package com.galronor.sports.core;

/** A response cache. */
public class Cache {
}
