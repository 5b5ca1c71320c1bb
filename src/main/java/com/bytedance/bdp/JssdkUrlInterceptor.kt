/*
 * Serves jssdk files to a WebView from a local directory. A URL is recognised by the fake
 * page-frame host prefix and the "?from=ttjssdk" suffix. The file name between them is read from
 * the jssdk root given by PermissionHelper. The bytes are wrapped in a WebResourceResponse whose
 * MIME type comes from the file name, and JavaScript files get an extra update-time header when
 * the code cache switch is on.
 */
package com.bytedance.bdp

import android.webkit.WebResourceResponse
import com.bytedance.bdp.appbase.base.permission.PermissionHelper
import com.galronor.sports.core.MimeTypeUtils
import com.galronor.sports.core.OpenApi
import com.galronor.sports.core.VersionUtils
import com.tt.miniapp.util.TimeLogger
import com.tt.miniapphost.AppBrandLogger
import com.tt.miniapphost.AppbrandContext
import java.io.ByteArrayInputStream
import java.io.File

internal class JssdkUrlInterceptor : UrlInterceptor {
    /**
     * Evaluated once on first use, so a later change to the switch does not affect this instance.
     */
    private val codeCacheEnabled: Boolean by lazy {
        val appCtx = AppbrandContext.getInst().applicationContext
        FeatureSwitchManager.getBoolean(appCtx, false, FeatureKey.TT_TMA_CODECACHE, FeatureKey.FeatureToggle.ENABLE)
    }

    override fun isTtJssdkUrl(urlString: String): Boolean {
        return urlString.startsWith(OpenApi.getInst().getPageFrameFakeURLHost()) && urlString.endsWith("?from=ttjssdk")
    }

    override fun interceptRequest(urlString: String): WebResourceResponse {
        val openApi = OpenApi.getInst()
        // strip "<fake host>/" and "?from=ttjssdk" to get the file name
        val fileName = urlString.substring(openApi.getPageFrameFakeURLHost().length + 1, urlString.length - "?from=ttjssdk".length)
        TimeLogger.getInstance().logTimeDuration("AppbrandWebviewClient_jssdkStartLoad2" + fileName)
        val ret = readFile(fileName)
        TimeLogger.getInstance().logTimeDuration("AppbrandWebviewClient_jssdkStartLoad2", "length:" + ret.size, fileName)
        // Only .js files with code cache on get the status 200 response that carries the parsed
        // WebView version as the update time. Every other file uses the plain constructor.
        if (fileName.endsWith(".js") && codeCacheEnabled) {
            val requestHeaders = HashMap<String, String>()
            val updateTime = VersionUtils.parseVersion(WebViewVersionProvider.getInstance().getVersion(AppbrandContext.getInst().applicationContext))
            requestHeaders["x-ttwebview-response-update-time"] = updateTime.toString()
            AppBrandLogger.d(
                "AppbrandWebviewClient", urlString + " filename: " + fileName + " : " +
                        "version " + VersionUtils.parseVersion(WebViewVersionProvider.getInstance().getVersion(AppbrandContext.getInst().applicationContext))
            )
            return WebResourceResponse(MimeTypeUtils.getMimeType(fileName), "UTF-8", 200, "ok", requestHeaders, ByteArrayInputStream(ret))
        }
        return WebResourceResponse(MimeTypeUtils.getMimeType(fileName), "UTF-8", ByteArrayInputStream(ret))
    }

    fun readFile(fileName: String?): ByteArray {
        var ret: ByteArray? = ByteArray(0)
        val jssdkRootDir = PermissionHelper.getJssdkDir(AppbrandContext.getInst().applicationContext)
        val jssdkFileNeedRead = File(jssdkRootDir, fileName)
        // Canonical paths resolve ".." and links first, so a name that leads outside the root
        // fails the ancestor check and is logged as not found.
        if (isInsideDir(File(jssdkRootDir, "").canonicalFile, jssdkFileNeedRead.canonicalFile) && jssdkFileNeedRead.exists()) {
            ret = FileBytesReader.readBytes(jssdkFileNeedRead.absolutePath)
        } else {
            TimeLogger.getInstance().logError(
                "AppbrandWebviewClient_ttjssdk_filenotfound2",
                fileName,
                jssdkFileNeedRead.absolutePath
            )
            AppBrandLogger.e("AppbrandWebviewClient", "Intercept file not exist2 : " + jssdkFileNeedRead.absolutePath)
        }
        // A missing file and a null read both end as an empty array, so the returned bytes are
        // never null.
        if (null == ret) {
            ret = ByteArray(0)
        }
        return ret
    }

    /**
     * True only when some ancestor of target equals baseDir. For example, base /r and target
     * /r/a/b.js walk /r/a, then /r, and match, while /r itself is rejected.
     */
    private fun isInsideDir(baseDir: File, target: File): Boolean {
        var current: File? = target.parentFile
        while (current != null) {
            if (current == baseDir) {
                return true
            }
            current = current.parentFile
        }
        return false
    }
}
