/*
 * Holds one shared fake host to which mini-app page-frame file requests are addressed.
 */
package com.galronor.sports.core;

/** Mini-app host settings: the fake host under which page-frame files are requested. */
public final class OpenApi {
    private static final OpenApi INSTANCE = new OpenApi();
    /**
     * Public and not final, so callers can replace the host for the whole process.
     */
    public String pageFrameFakeURLHost = "https://pageframe.local";

    public static OpenApi getInst() {
        return INSTANCE;
    }

    public String getPageFrameFakeURLHost() {
        return pageFrameFakeURLHost;
    }
}
