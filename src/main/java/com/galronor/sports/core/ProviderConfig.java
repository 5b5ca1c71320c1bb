/*
 * Exposes one flag, isEnabled, that gates whether topic configs apply.
 */
package com.galronor.sports.core;

/** Whether topic configs may be applied at all. */
public interface ProviderConfig {
    boolean isEnabled();
}
