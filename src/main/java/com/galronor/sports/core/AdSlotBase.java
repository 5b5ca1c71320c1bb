package com.galronor.sports.core;

/** Base of an ad slot typed by its configuration. */
public class AdSlotBase<T> {
}
