/*
 * latest is volatile, so a config set on one thread is seen by readers on others. notifyChanged
 * overwrites it without comparing it to the old value.
 */
package com.galronor.sports.core;

/** Announces a reloaded ad config: logs it and keeps it as the latest. */
public final class ConfigNotifier {
    public static volatile ConfigStore.ConfigInfo latest;

    private ConfigNotifier() {
    }

    public static void notifyChanged(ConfigStore.ConfigInfo info) {
        latest = info;
        DebugLog.log("ConfigNotifier", "ad config changed, placements " + info.placements);
    }
}
