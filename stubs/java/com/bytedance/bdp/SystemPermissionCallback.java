// Stand-in for the bytedance mini-app SDK: outcome of a system permission request.
package com.bytedance.bdp;

public interface SystemPermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
