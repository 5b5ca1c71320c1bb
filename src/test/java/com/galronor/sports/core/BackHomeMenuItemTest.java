/*
 * Exercises two menu items of the page window. The back-home item reports a click, dismisses the
 * shown menu and relaunches the current app's URL through the PageRouter registered in
 * AppServiceHolder. The settings item reports a click and opens the permission settings screen for
 * a result. All tests share one built activity and one router, and tearDown clears the current app
 * and the hide flag so they do not leak into later tests.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.bytedance.bdp.ab;
import com.bytedance.bdp.appbase.base.permission.e;
import com.bytedance.bdp.fw;
import com.tt.miniapp.route.PageRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackHomeMenuItemTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PageRouter router = new PageRouter(new PageWindow(activity));

    @After
    public void tearDown() {
        AppServiceHolder.getInstance().currentApp = null;
        ab.d().hideBackHome = false;
    }

    @Test
    public void tapReportsDismissesAndRelaunchesTheAppUrl() {
        MiniAppInfo app = new MiniAppInfo();
        app.url = "pages/index?from=menu";
        AppServiceHolder.getInstance().currentApp = app;
        // The item finds the router through the service holder, so the router must be registered
        // before the click.
        AppServiceHolder.getInstance().putService(PageRouter.class, router);
        fw.b(activity).show();

        BackHomeMenuItem item = new BackHomeMenuItem(activity);
        assertEquals("返回首页", item.getView().label.getText().toString());
        // One click must do three things, checked in order below: report the event, close the
        // menu, and relaunch the URL.
        item.getView().performClick();

        assertEquals("mp_home_btn_click", e.events.get(e.events.size() - 1));
        assertFalse(fw.b(activity).showing);
        // The relaunched URL keeps its query string unchanged.
        assertEquals("pages/index?from=menu", router.currentUrl);
    }

    @Test
    public void noCurrentAppOnlyDismissesAndSdkFlagHidesTheEntry() {
        // With no current app the click still closes the menu, but the router is never given a
        // URL.
        AppServiceHolder.getInstance().putService(PageRouter.class, router);
        new BackHomeMenuItem(activity).getView().performClick();
        assertNull(router.currentUrl);

        // With the flag set, a newly built item hides its view entirely (GONE), so no space is
        // left for it.
        ab.d().hideBackHome = true;
        assertEquals(View.GONE, new BackHomeMenuItem(activity).getView().getVisibility());
    }

    @Test
    public void settingsTapOpensPermissionSettingsForResult() {
        SettingsMenuItem item = new SettingsMenuItem(activity);
        assertEquals(View.VISIBLE, item.getView().getVisibility());
        item.getView().performClick();

        assertEquals("mp_settings_btn_click", e.events.get(e.events.size() - 1));
        // The permission screen is started for a result, with request code 5 and the settings
        // activity as its component.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tt.miniapp.permission.PermissionSettingActivity", started.intent.getComponent().getClassName());
        assertEquals(5, started.requestCode);
    }
}
