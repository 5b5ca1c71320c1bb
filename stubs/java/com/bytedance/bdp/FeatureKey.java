// Stand-in for the bytedance mini-app SDK: feature switch keys.
package com.bytedance.bdp;

public enum FeatureKey {
    TT_TMA_CODECACHE;

    public enum FeatureToggle {
        ENABLE
    }
}
