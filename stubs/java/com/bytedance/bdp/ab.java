// Stand-in for the bytedance mini-app SDK: the SDK's display flags.
package com.bytedance.bdp;

public class ab {
    private static final ab INSTANCE = new ab();
    public boolean hideBackHome;

    public static ab d() {
        return INSTANCE;
    }

    /** Whether the "back home" menu entry is hidden. */
    public boolean b() {
        return hideBackHome;
    }
}
