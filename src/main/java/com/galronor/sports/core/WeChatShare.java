/*
 * Shares plain text to a WeChat chat through the WeChat open SDK, using one shared instance.
 * Companion.getInstance reads instanceLazy, whose synchronized initializer SingletonFactory runs
 * the marker constructor once. That constructor creates the IWXAPI with the application context
 * and the WeChatAppId from HSConfig. shareText checks for WeChat first, showing a toast and
 * sending nothing if it is absent, then builds a text message and sends it.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class WeChatShare {

    public static final Companion companion = new Companion(null);

    public final IWXAPI api;

    @NotNull
    public static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SingletonFactory.INSTANCE);



    public WeChatShare(){
        this.api = WXAPIFactory.createWXAPI(HSApplication.getContext(),
                HSConfig.getString("Application", "WeChatAppId"), false);
    }

    public WeChatShare(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    // Falls back to scanning the installed packages when the SDK reports WeChat as missing.
    public final boolean isWeChatInstalled(){
        boolean isInstalled = api.isWXAppInstalled();
        if (isInstalled) {
            return true;
        }
        Context context = HSApplication.getContext();
        // Flag 0 requests no extra package details, since only package names are compared.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : installedPackages) {
            if (TextUtils.equals(packageInfo.packageName, "com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }

    public final void shareText(@NotNull String text) {
        if (!isWeChatInstalled()) {
            ToastUtils.showToast("您还没有安装微信");
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so two requests sent in
        // the same millisecond share one.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // WXSceneSession sends the message to a single chat rather than to Moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final WeChatShare getInstance() {
            return (WeChatShare) WeChatShare.getInstanceLazy().getValue();
        }
    }
}
