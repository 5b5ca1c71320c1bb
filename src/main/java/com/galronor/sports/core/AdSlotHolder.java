/*
 * Binds the generic ad slot base to AdSlotConfig and adds nothing else.
 */
package com.galronor.sports.core;

public class AdSlotHolder extends AdSlotBase<AdSlotConfig> {
}
