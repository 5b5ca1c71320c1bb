// Stand-in for the bytedance mini-app SDK: feature switches, set by the host; unset ones take the default.
package com.bytedance.bdp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FeatureSwitchManager {
    public static final Map<String, Boolean> values = new HashMap<>();

    public static synchronized boolean getBoolean(Context context, boolean def, FeatureKey key, FeatureKey.FeatureToggle toggle) {
        Boolean value = values.get(key.name() + "." + toggle.name());
        return value != null ? value : def;
    }
}
