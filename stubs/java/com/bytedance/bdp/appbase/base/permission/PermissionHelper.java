// Stand-in for the bytedance mini-app SDK: reports permission outcomes and knows the JSSDK directory.
package com.bytedance.bdp.appbase.base.permission;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static final List<String> reports = new ArrayList<>();

    public static synchronized void reportAuthFailure(BdpPermission permission, String reason) {
        reports.add("fail:" + (permission != null ? permission.getPermissionType() : -1) + ":" + reason);
    }

    public static synchronized void reportAuthSuccess(BdpPermission permission) {
        reports.add("success:" + (permission != null ? permission.getPermissionType() : -1));
    }

    public static File getJssdkDir(Context context) {
        return new File(context.getFilesDir(), "jssdk");
    }
}
