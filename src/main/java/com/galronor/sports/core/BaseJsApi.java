/*
 * Stores a call's fixed identity in final fields, while mArgs is left for a subclass or caller to
 * fill before act() runs.
 */
package com.galronor.sports.core;

/** A JS API of the mini app: its name, level, runtime and the JSON arguments it was called with. */
public abstract class BaseJsApi {
    public final String apiName;
    public final int apiLevel;
    public final com.bytedance.bdp.l30 apiRuntime;
    protected String mArgs;

    public BaseJsApi(String apiName, int apiLevel, com.bytedance.bdp.l30 apiRuntime) {
        this.apiName = apiName;
        this.apiLevel = apiLevel;
        this.apiRuntime = apiRuntime;
    }

    public abstract void act();
}
