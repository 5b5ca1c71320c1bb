/*
 * Decides whether a URL may be used for a kind of access by matching it against the prefixes
 * listed for that kind in the shared static map.
 */
package com.galronor.sports.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Per type ("request", "download", "appids"...), the URL prefixes a mini app may use. */
public final class UrlWhitelistChecker {
    public static final Map<String, List<String>> whitelist = new HashMap<>();

    private UrlWhitelistChecker() {
    }

    /**
     * Returns false when the type has no list, the list is empty or url is null; otherwise returns
     * true at the first prefix that url starts with.
     */
    public static synchronized boolean isAuthorized(String type, String url) {
        List<String> prefixes = whitelist.get(type);
        if (prefixes == null || url == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
