/*
 * Builds a back-home menu entry: a MenuItemView with an icon and label whose click relaunches the
 * current app at its stored url through the PageRouter service. getId and getView expose the entry
 * under the fixed id back_home.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.tt.miniapp.R;
import com.tt.miniapp.route.PageRouter;

public class BackHomeMenuItem extends BaseMenuItem {
    public MenuItemView item;
    public BackHomeMenuItem(Activity activity) {
        item = new MenuItemView(activity);
        Drawable drawable = activity.getDrawable(R.drawable.microapp_m_icon_back_home_menu_item);
        item.setIcon(drawable);
        String status = activity.getString(R.string.microapp_m_backhome);
        item.setLabel(status);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.bytedance.bdp.appbase.base.permission.e.j("mp_home_btn_click");
                com.bytedance.bdp.fw.b(activity).dismiss();
                MiniAppInfo appInfo = AppServiceHolder.getInstance().getCurrentApp();
                // Without a current app, or with an empty url, the click ends here, after the two
                // calls above have already run.
                if (appInfo == null || TextUtils.isEmpty(appInfo.url))
                    return;

                AppServiceHolder.getInstance().getService(PageRouter.class).reLaunchByUrl(appInfo.url);
            }
        });

        // Visibility is set once at construction from the returned flag; true hides the item.
        item.setVisibility(com.bytedance.bdp.ab.d().b() ? View.GONE : View.VISIBLE);

    }


    @Override
    public final String getId() {
        return "back_home";
    }

    @Override
    public final MenuItemView getView() {
        return item;
    }
}
