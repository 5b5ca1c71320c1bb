// Stand-in for the bytedance mini-app SDK: the title menu of a mini-app activity.
package com.bytedance.bdp;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class fw {
    private static final Map<Activity, fw> MENUS = new WeakHashMap<>();
    public boolean showing;

    /** The menu of the activity. */
    public static synchronized fw b(Activity activity) {
        fw menu = MENUS.get(activity);
        if (menu == null) {
            menu = new fw();
            MENUS.put(activity, menu);
        }
        return menu;
    }

    public void show() {
        showing = true;
    }

    public void dismiss() {
        showing = false;
    }
}
