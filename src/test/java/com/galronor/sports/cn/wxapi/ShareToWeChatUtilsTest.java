/*
 * Checks the WeChat share helper singleton under Robolectric. Sharing text with WeChat absent
 * still records the share id and shows the asserted toast. Only share id 51 logs the
 * invite-success event, with a running daily count. Both tests touch the same singleton's share
 * id, so each one sets it before asserting.
 */
package com.galronor.sports.cn.wxapi;

import static org.junit.Assert.assertEquals;

import com.galronor.sports.core.Analytics;
import com.galronor.sports.core.HSConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareToWeChatUtilsTest {
    /**
     * Read from the app config once, when the class loads, and passed to shareText unchanged.
     */
    private static final String APP_ID = HSConfig.getString("Application", "WeChatAppId");

    @Test
    public void aShareWithoutWeChatShowsTheToast() {
        ShareToWeChatUtils.INSTANCE.shareText(RuntimeEnvironment.getApplication(), 51, APP_ID, "walk with me");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(51, ShareToWeChatUtils.INSTANCE.getShareId());
    }

    @Test
    public void onlyTheInviteShareIsCounted() {
        Analytics.events.clear();
        ShareToWeChatUtils.INSTANCE.setShareId(7);
        ShareToWeChatUtils.INSTANCE.onShareSucceed();
        ShareToWeChatUtils.INSTANCE.setShareId(51);
        ShareToWeChatUtils.INSTANCE.onShareSucceed();
        // A second success with id 51 raises count_today to 2, so repeated successes are each
        // counted rather than merged.
        ShareToWeChatUtils.INSTANCE.onShareSucceed();
        assertEquals("[Invite_Share_Succeeded count_today=1, Invite_Share_Succeeded count_today=2]",
                Analytics.events.toString());
    }
}
