package com.galronor.sports.core;

/** A request prepared for execution. */
public interface Call {
}
