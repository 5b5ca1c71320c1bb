// Stand-in for the bytedance mini-app SDK: reports the mini app's events.
package com.bytedance.bdp.appbase.base.permission;

import java.util.ArrayList;
import java.util.List;

public class e {
    public static final List<String> events = new ArrayList<>();

    public static synchronized void j(String event) {
        events.add(event);
    }
}
