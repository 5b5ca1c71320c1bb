package com.galronor.sports.core;

/** Observes and rewrites calls. */
public interface Interceptor {
}
