// Stand-in for the mini-app SDK (tt): the page router of the running mini app.
package com.tt.miniapp.route;

import com.galronor.sports.core.PageWindow;

public class PageRouter {
    private final PageWindow viewWindowRoot;
    public String currentUrl;

    public PageRouter(PageWindow viewWindowRoot) {
        this.viewWindowRoot = viewWindowRoot;
    }

    /** Closes all pages and opens the URL. */
    public void reLaunchByUrl(String url) {
        currentUrl = url;
    }

    public PageWindow getViewWindowRoot() {
        return viewWindowRoot;
    }
}
