/*
 * Adds the package name, label and version code to a Gson object, and reads the server base URL
 * with its trailing slashes removed.
 */
package com.galronor.sports.core;

import android.content.Context;

import com.google.gson.JsonObject;

/** App facts for upload bodies, and the app server's base URL (config Application/Server/BaseUrl). */
public final class AppInfoProvider {
    private AppInfoProvider() {
    }

    public static void addInfoTo(Context context, JsonObject json) {
        json.addProperty("app_id", context.getPackageName());
        json.addProperty("app_name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        // addProperty overwrites any existing keys with these names.
        json.addProperty("app_version_code", AppVersionHelper.getVersionCode(context));
    }

    /** The base URL without a trailing slash (callers append "/path"). */
    public static String getBaseUrl() {
        String url = HSConfig.getString("Application", "Server", "BaseUrl");
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
