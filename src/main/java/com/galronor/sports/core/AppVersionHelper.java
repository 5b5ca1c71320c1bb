/*
 * Reads the app's own version code and version name from the PackageManager, plus the OS release
 * string. The no-argument overloads pass HSApplication.getContext() to the Context overloads.
 * Those overloads return -1 or null when the context is null or the package lookup fails.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tormerio.app.framework.HSApplication;

public class AppVersionHelper {
    public static int getVersionCode() {
        // Delegates to the Context overload with HSApplication.getContext(), so the same -1 fallback
        // applies.
        return getVersionCode(HSApplication.getContext());
    }
    
    public static int getVersionCode(Context context) {
        if(context == null) {
            return -1;
        } else {
            PackageManager packageManager = context.getPackageManager();
            // Stays -1 if getPackageInfo throws, so callers get the same -1 for a null context and
            // for a failed lookup.
            int versionCode = -1;

            try {
                versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return versionCode;
        }
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName() {
        return getVersionName(HSApplication.getContext());
    }
    
    public static String getVersionName(Context context) {
        if(context == null) {
            return null;
        } else {
            PackageManager packageManager = context.getPackageManager();
            String versionName = null;

            try {
                versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
                // An empty version name is turned into null, so callers need only a null check.
                return versionName != null && versionName.length() > 0?versionName:null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // versionName is still null here because the failed getPackageInfo call never
                // assigned it.
                return versionName;
            }
        }
    }
}
