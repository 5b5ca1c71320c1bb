package com.galronor.sports.core;

/** The configuration of one ad slot. */
public class AdSlotConfig {
}
