// Stand-in for the appcloudbox autopilot SDK's provider (not served by any registry here): only the
// authority Uri; no provider is registered under it, so calls to it fail and callers catch that.
package net.appcloudbox.autopilot.core;

import android.content.Context;
import android.net.Uri;

public class AutopilotProvider {
    public static Uri oo(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".autopilot");
    }
}
