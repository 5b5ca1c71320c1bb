// Stand-in for the pangolin mini-app SDK: the hooks a host app gives the mini-app process (login, share, images).
package com.bytedance.pangolin.empower.appbrand.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.pangolin.empower.appbrand.share.ShareDialogListener;
import com.bytedance.pangolin.empower.appbrand.share.ShareEventListener;
import com.bytedance.pangolin.empower.appbrand.share.ShareInfoBean;
import com.galronor.sports.core.ImageLoadOptions;

import java.util.HashMap;
import java.util.List;

public interface IMiniProcessCallback {
    boolean handleActivityLoginResult(int requestCode, int resultCode, Intent data);

    boolean handleActivityShareResult(int requestCode, int resultCode, Intent data);

    void loadImage(Context context, ImageLoadOptions options);

    boolean openLoginActivity(Activity activity, HashMap<String, Object> runtimeEvent);

    boolean share(Activity activity, ShareInfoBean shareInfoBean, ShareEventListener shareEventListener);

    void showShareDialog(Activity activity, ShareDialogListener shareDialogListener);

    boolean startImagePreviewActivity(Activity activity, String imageUrl, List<String> urlList, int index);
}
