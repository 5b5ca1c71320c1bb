// Stand-in for the bytedance mini-app SDK: callback of a mini-app permission request.
package com.bytedance.bdp.appbase.base.permission;

public interface BdpIPermissionsRequestCallback {
}
