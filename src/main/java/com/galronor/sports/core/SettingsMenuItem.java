/*
 * Builds the settings entry of a menu as a MenuItemView with the settings icon and label. Its
 * click opens the permission settings screen. The listener is kept in a field, so getClickListener
 * returns the object attached to the view. Whether the entry shows is decided once, in the
 * constructor, from MiniAppConfig.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.view.View;

import com.tt.miniapp.R;
import com.tt.miniapp.permission.PermissionSettingActivity;
import com.tt.miniapp.subscribe.SubscribeMsgService;

public class SettingsMenuItem extends BaseMenuItem {

    public MenuItemView settingsMenu;
    public View.OnClickListener clickListener;

    public SettingsMenuItem(final Activity activity) {
        settingsMenu = new MenuItemView(activity);
        settingsMenu.setIcon(activity.getDrawable(R.drawable.microapp_m_icon_settings_menu_item));
        settingsMenu.setLabel(activity.getString(R.string.microapp_m_settings));
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.bdp.appbase.base.permission.e.j("mp_settings_btn_click");

                com.bytedance.bdp.fw.b(activity).dismiss();

                // The settings screen starts for a result with request code 5, so its answer
                // reaches this activity's onActivityResult under that code. The transition
                // override follows at once because Android applies it to the start just made.
                activity.startActivityForResult(PermissionSettingActivity.n(activity), 5);
                activity.overridePendingTransition(AnimUtils.getSlideInAnim(),
                        com.tt.miniapphost.R.anim.microapp_i_stay_out);
            }
        };
        settingsMenu.setOnClickListener(clickListener);
        // The background task below is posted only when the entry is visible; a hidden entry is
        // GONE and takes no space.
        if (MiniAppConfig.getInstance().needSettingTitleMenuItem()) {
            settingsMenu.setVisibility(View.VISIBLE);
            com.bytedance.bdp.pv.a(new com.bytedance.bdp.nv() {
                @Override
                public void act() {
                    SubscribeMsgService subscribeMsgService = AppServiceHolder.getInstance().getService(SubscribeMsgService.class);
                    if (subscribeMsgService != null) {
                        subscribeMsgService.isMainSwitchOn();
                    }

                }
            }, com.bytedance.bdp.p0.b());
        } else {
            settingsMenu.setVisibility(View.GONE);
        }

    }

    /**
     * Fixed id that tells this entry apart from other menu items.
     */
    @Override
    public final String getId() {
        return "settings";
    }

    @Override
    public final MenuItemView getView() {
        return this.settingsMenu;
    }

    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

}
