package com.galronor.sports.core;

import android.content.Context;

/** Version facts for the Trident tracker (see {@link AppVersionHelper}). */
public final class SdkInfoProvider {
    /** The version of the Trident tracker code in this app. */
    public static final String SDK_VERSION = "1.0.0";

    private SdkInfoProvider() {
    }

    public static int getVersionCode(Context context) {
        return AppVersionHelper.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return AppVersionHelper.getVersionName(context);
    }

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    public static String getAppVersion(Context context) {
        return AppVersionHelper.getVersionName(context);
    }
}
