/*
 * Covers JssdkUrlInterceptor and VersionUtils.parseVersion. The first test writes webview.js into
 * the jssdk directory, turns the code cache switch on and checks that only URLs on the page-frame
 * host with from=ttjssdk are taken, that the file comes back as JavaScript with status 200 and a
 * code cache header, and that a path climbing out of the directory gets an empty body. The second
 * shows that versions become numbers ordered field by field. tearDown clears the static switch map
 * so the switch does not stay on for other tests.
 */
package com.bytedance.bdp;

import static org.junit.Assert.*;

import android.webkit.WebResourceResponse;

import com.bytedance.bdp.appbase.base.permission.PermissionHelper;
import com.galronor.sports.core.OpenApi;
import com.galronor.sports.core.VersionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JssdkUrlInterceptorTest {
    private final String host = OpenApi.getInst().getPageFrameFakeURLHost();

    @After
    public void tearDown() {
        FeatureSwitchManager.values.clear();
    }

    private static String body(WebResourceResponse response) throws Exception {
        // The buffer is sized by available() and filled with a single read, which covers the short
        // bodies served here.
        byte[] buf = new byte[response.getData().available()];
        response.getData().read(buf);
        return new String(buf, StandardCharsets.UTF_8);
    }

    @Test
    public void servesJssdkFilesFromDiskWithTheCodeCacheHeader() throws Exception {
        File dir = PermissionHelper.getJssdkDir(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        Files.write(new File(dir, "webview.js").toPath(), "var sdk=1;".getBytes(StandardCharsets.UTF_8));
        // With the code cache switch on, responses carry the update-time header checked below.
        FeatureSwitchManager.values.put("TT_TMA_CODECACHE.ENABLE", true);
        JssdkUrlInterceptor interceptor = new JssdkUrlInterceptor();

        String url = host + "/webview.js?from=ttjssdk";
        assertTrue(interceptor.isTtJssdkUrl(url));
        // The same path without the from=ttjssdk query is not treated as a jssdk URL.
        assertFalse(interceptor.isTtJssdkUrl(host + "/webview.js"));
        WebResourceResponse response = interceptor.interceptRequest(url);
        assertEquals("application/javascript", response.getMimeType());
        assertEquals(200, response.getStatusCode());
        assertEquals("var sdk=1;", body(response));
        assertTrue(response.getResponseHeaders().containsKey("x-ttwebview-response-update-time"));

        // A path with ../ still returns a response, but its body is empty rather than a file
        // outside the jssdk directory.
        assertEquals("", body(interceptor.interceptRequest(host + "/../shared_prefs/x.xml?from=ttjssdk")));
    }

    @Test
    public void versionsParseToOrderedNumbers() {
        // Each dotted field gets four decimal digits: 62, 0, 3202 and 84 become 62_0000_3202_0084.
        assertEquals(62_0000_3202_0084L, VersionUtils.parseVersion("62.0.3202.84"));
        // Fields compare as numbers, so 10 beats 9 even though 1.9.9 has more fields.
        assertTrue(VersionUtils.parseVersion("1.10") > VersionUtils.parseVersion("1.9.9"));
        // A version with no numeric fields parses to 0.
        assertEquals(0L, VersionUtils.parseVersion("beta"));
    }
}
