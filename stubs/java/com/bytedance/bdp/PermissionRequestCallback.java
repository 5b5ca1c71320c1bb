// Stand-in for the bytedance mini-app SDK: wraps the callback of a mini-app permission request.
package com.bytedance.bdp;

import com.bytedance.bdp.appbase.base.permission.BdpIPermissionsRequestCallback;

public class PermissionRequestCallback {
    public final BdpIPermissionsRequestCallback callback;

    public PermissionRequestCallback(BdpIPermissionsRequestCallback callback) {
        this.callback = callback;
    }
}
