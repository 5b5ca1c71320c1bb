// Stand-in for the bytedance mini-app SDK: a mini-app permission by type.
package com.bytedance.bdp.appbase.base.permission;

import java.util.HashMap;
import java.util.Map;

public class BdpPermission {
    private static final Map<Integer, BdpPermission> KNOWN = new HashMap<>();
    public static final BdpPermission USER_INFO = new BdpPermission(11);
    public static final BdpPermission LOCATION = new BdpPermission(12);
    public static final BdpPermission RECORD_AUDIO = new BdpPermission(13);
    public static final BdpPermission CAMERA = new BdpPermission(14);
    public static final BdpPermission ALBUM = new BdpPermission(17);

    private final int permissionType;

    private BdpPermission(int permissionType) {
        this.permissionType = permissionType;
        KNOWN.put(permissionType, this);
    }

    public static BdpPermission byType(int type) {
        return KNOWN.get(type);
    }

    public int getPermissionType() {
        return permissionType;
    }
}
