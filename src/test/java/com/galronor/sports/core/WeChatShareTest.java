/*
 * Tests that sharing text first checks whether the WeChat package is installed: while it is
 * missing, a toast saying WeChat is not installed appears, and once com.tencent.mm is installed in
 * the shadow package manager, no toast appears.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
    @Test
    public void weChatShareLooksForTheWeChatPackageToo() {
        WeChatShare.companion.getInstance().shareText("walk with me");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // Resetting the toast record makes the null check reflect only the second share.
        ShadowToast.reset();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        WeChatShare.companion.getInstance().shareText("walk with me");
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
