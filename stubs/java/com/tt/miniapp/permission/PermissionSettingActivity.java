// Stand-in for the mini-app SDK (tt): the mini app's permission settings screen.
package com.tt.miniapp.permission;

import android.app.Activity;
import android.content.Intent;

public class PermissionSettingActivity extends Activity {
    public static Intent n(Activity activity) {
        return new Intent(activity, PermissionSettingActivity.class);
    }
}
