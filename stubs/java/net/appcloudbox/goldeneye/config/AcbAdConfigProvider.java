// Stand-in for the appcloudbox goldeneye ad SDK's config provider (not served by any registry here):
// only the content Uri whose change notifications tell observers the ad config was saved anew.
package net.appcloudbox.goldeneye.config;

import android.content.Context;
import android.net.Uri;

public class AcbAdConfigProvider {
    public static Uri o(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".goldeneye.config");
    }
}
