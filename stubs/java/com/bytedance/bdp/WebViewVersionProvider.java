// Stand-in for the bytedance mini-app SDK: the installed WebView's version.
package com.bytedance.bdp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

public class WebViewVersionProvider {
    private static final WebViewVersionProvider INSTANCE = new WebViewVersionProvider();

    public static WebViewVersionProvider getInstance() {
        return INSTANCE;
    }

    /** Null when no WebView package is known. */
    public String getVersion(Context context) {
        try {
            PackageInfo info = WebView.getCurrentWebViewPackage();
            return info != null ? info.versionName : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
