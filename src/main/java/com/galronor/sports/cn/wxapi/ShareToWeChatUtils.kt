/*
 * Sends images, plain text and web links to the WeChat app through its open SDK, and reports
 * afterwards whether a share counted. Each share method creates its own API handle and shows a
 * toast and stops when WeChat is not installed. Otherwise it wraps the content in a WXMediaMessage
 * and sends it for the scene held in targetScene. shareImage and shareText store their shareId on
 * the shared object so that onShareSucceed, called later, knows which share finished. shareWeb
 * leaves the stored id untouched.
 */
package com.galronor.sports.cn.wxapi

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import com.bridazo.test.R
import com.galronor.sports.core.ShareStatsTracker
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

object ShareToWeChatUtils {

    /**
     * Id of the last image or text share, read by onShareSucceed; a newer share overwrites an id
     * still waiting for its result.
     */
    var shareId = 0
    /**
     * Applied to every request built below; it starts as the chat-session scene and keeps any
     * value assigned until changed again.
     */
    var targetScene = SendMessageToWX.Req.WXSceneSession

    fun onShareSucceed() {
        when (shareId) {
            // Only id 51 is counted as a tracked share; any other stored id does nothing.
            51 -> ShareStatsTracker.recordShareSucceeded()
        }
    }

    fun shareImage(context: Context, shareId: Int, appId: String, bitmap: Bitmap) {
        this.shareId = shareId

        @Suppress("DEPRECATION")
        val api = WXAPIFactory.createWXAPI(context, appId)
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.no_wechat, Toast.LENGTH_SHORT).show()
            return
        }

        val imageObject = WXImageObject(bitmap)
        val message = WXMediaMessage()
        message.mediaObject = imageObject

        // The thumbnail is 100 px wide and keeps the aspect ratio, e.g. 1080x1920 gives 100 * 1920
        // / 1080 = 177.7, truncated to 100x177.
        val thumb = Bitmap.createScaledBitmap(
            bitmap,
            100,
            (100f * bitmap.height / bitmap.width).toInt(),
            true
        )

        val baos = ByteArrayOutputStream()
        thumb.compress(Bitmap.CompressFormat.PNG, 90, baos)
        val thumbData = baos.toByteArray()
        message.thumbData = thumbData
        // The compressed bytes are already in thumbData, so the scaled copy is no longer needed.
        thumb.recycle()

        val req = SendMessageToWX.Req()
        // The transaction string tags the request with its kind, as do "text" and "webpage" below.
        req.transaction = "img"
        req.message = message
        req.scene = targetScene
        api.sendReq(req)
    }

    fun shareText(context: Context, shareId: Int, appId: String, text: String) {
        this.shareId = shareId

        @Suppress("DEPRECATION")
        val api = WXAPIFactory.createWXAPI(context, appId)
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.no_wechat, Toast.LENGTH_SHORT).show()
            return
        }

        val textObject = WXTextObject()
        textObject.text = text
        val message = WXMediaMessage(textObject)
        // The text is also used as the message description.
        message.description = text
        val req = SendMessageToWX.Req()
        req.transaction = "text"
        req.message = message
        req.scene = targetScene
        api.sendReq(req)
    }

    fun shareWeb(context: Context, appId: String, webUrl: String, title: String, content: String, bitmap: Bitmap) {
        @Suppress("DEPRECATION")
        val api = WXAPIFactory.createWXAPI(context, appId)
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.no_wechat, Toast.LENGTH_SHORT).show()
            return
        }

        val webPage = WXWebpageObject()
        webPage.webpageUrl = webUrl
        val message = WXMediaMessage(webPage)
        message.title = title
        message.description = content
        // Unlike shareImage, the bitmap is handed to the message as is, without scaling it first.
        message.setThumbImage(bitmap)
        val req = SendMessageToWX.Req()
        req.transaction = "webpage"
        req.message = message
        req.scene = targetScene
        api.sendReq(req)
    }


}
