// Stand-in for the bytedance mini-app SDK: serves some WebView URLs from the host.
package com.bytedance.bdp;

import android.webkit.WebResourceResponse;

public interface UrlInterceptor {
    boolean isTtJssdkUrl(String url);

    WebResourceResponse interceptRequest(String url);
}
