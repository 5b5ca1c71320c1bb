/*
 * Fixed on/off answer for the provider config: isEnabled returns the value given at construction.
 */
package com.galronor.sports.core;

/** Whether this user is in the autopilot audience; topic providers apply configs only while it is. */
public class AudienceManager implements ProviderConfig {
    private final boolean enabled;

    public AudienceManager(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
