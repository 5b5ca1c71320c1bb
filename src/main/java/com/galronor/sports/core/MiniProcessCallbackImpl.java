/*
 * Singleton callback for a mini-program runtime, supplied through IMiniProcessCallback. Login is
 * the only action it carries out: openLoginActivity starts the login activity for a result with
 * request code 100, and handleActivityLoginResult claims a result only when that code returns.
 * Sharing, the share dialog and image loading are accepted but do nothing beyond a null check on
 * their Activity or Context. Image preview reports false, so it is declined.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.pangolin.empower.appbrand.callback.IMiniProcessCallback;
import com.bytedance.pangolin.empower.appbrand.share.ShareDialogListener;
import com.bytedance.pangolin.empower.appbrand.share.ShareEventListener;
import com.bytedance.pangolin.empower.appbrand.share.ShareInfoBean;
import com.bridazo.test.module.account.LoginByWeChatActivity;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MiniProcessCallbackImpl implements IMiniProcessCallback {

    @NotNull
    public static final MiniProcessCallbackImpl INSTANCE = new MiniProcessCallbackImpl();

    /**
     * The same value is used to start the login and to recognize its result, so both sides change
     * together through this constant.
     */
    private final int LOGIN_REQUEST_CODE = 100;

    @Override
    public boolean handleActivityLoginResult(int requestCode, int resultCode, @Nullable Intent data) {
        // resultCode and data are ignored, so a cancelled login with code 100 still counts as
        // handled.
        return requestCode == LOGIN_REQUEST_CODE;
    }

    @Override
    public boolean handleActivityShareResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every share result is claimed, whatever its request code.
        return true;
    }

    @Override
    public void loadImage(@NotNull Context context, @Nullable ImageLoadOptions options) {
        // Throws if context is null; options are not used.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public boolean openLoginActivity(@NotNull Activity activity, @Nullable HashMap<String, Object> runtimeEvent) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intent intent = new Intent(activity, LoginByWeChatActivity.class);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        return true;
    }

    @Override
    public boolean share(@NotNull Activity activity, @Nullable ShareInfoBean shareInfoBean, @Nullable ShareEventListener shareEventListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Reports success without sharing, and the listener is never called.
        return true;
    }

    @Override
    public void showShareDialog(@NotNull Activity activity, @Nullable ShareDialogListener shareDialogListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public boolean startImagePreviewActivity(@NotNull Activity activity, @Nullable String imageUrl, @Nullable List<String> urlList, int index) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // False tells the caller that preview was not handled here.
        return false;
    }
}
