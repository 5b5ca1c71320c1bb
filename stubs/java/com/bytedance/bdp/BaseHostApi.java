// Stand-in for the bytedance mini-app SDK: base of the host's permission API.
package com.bytedance.bdp;

import com.bytedance.bdp.appbase.BaseAppContext;
import com.bytedance.bdp.appbase.base.permission.BdpIPermissionsRequestCallback;
import com.bytedance.bdp.appbase.base.permission.BdpPermission;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public abstract class BaseHostApi {
    private final BaseAppContext appContext;

    public BaseHostApi(BaseAppContext appContext) {
        this.appContext = appContext;
    }

    public BaseAppContext getAppContext() {
        return appContext;
    }

    /** The permission of that type; null for an unknown type. */
    public BdpPermission getPermission(int type) {
        return BdpPermission.byType(type);
    }

    public void requestPermissions(String scope, Set<BdpPermission> permissions, LinkedHashMap<Integer, String> messages,
            BdpIPermissionsRequestCallback callback, HashMap<String, String> extras) {
    }

    public void requestSystemPermissions(Set<String> permissions, SystemPermissionCallback callback) {
    }

    public boolean hasPermission(String permission) {
        return false;
    }

    public boolean isUrlAuthorized(String type, String url) {
        return false;
    }

    public void rejectMpPermission(int type) {
    }

    public void revokePermission(int type) {
    }

    public void rejectSystemPermission(int type) {
    }
}
