/*
 * Runnable that shows a web app's page inside a tab. It builds a page request from the tab and app
 * info, enables dragging on the router's root window, shows the page, and moves the window view
 * into the tab's container when it sits elsewhere.
 */
package com.galronor.sports.core;

import com.tt.miniapp.route.PageRouter;
import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.entity.AppInfoEntity;

public class WebAppLaunchTask implements Runnable {

    public final TabUi tabUi;
    public final AppInfoEntity appInfo;

    public WebAppLaunchTask(TabUi tabUi, AppInfoEntity appInfoEntity) {
        this.tabUi = tabUi;
        appInfo = appInfoEntity;
    }

    @Override
    public void run() {
        AppBrandLogger.d("TTAppbrandTabUI", "requestAppInfoSuccess isWebApp");
        PageRequest request = PageRequest.create(tabUi.context, tabUi, appInfo);
        // The root window comes from the PageRouter service of the tab's app context, not from the
        // tab itself.
        PageWindow viewWindowRoot = tabUi.appContext.getService(PageRouter.class).getViewWindowRoot();
        viewWindowRoot.getDragLayout().setDragEnable(true);
        viewWindowRoot.showPage(request, null);
        // Move the window view into this tab's container if it is attached elsewhere
        if (viewWindowRoot.getWindowView().getParent() != TabUi.getContainer(tabUi)) {
            // The view must be detached first, because ViewGroup.addView throws
            // IllegalStateException for a child that already has a parent.
            AnimUtils.removeFromParent(viewWindowRoot.getWindowView());
            TabUi.getContainer(tabUi).addView(viewWindowRoot.getWindowView());
        }
    }
}
