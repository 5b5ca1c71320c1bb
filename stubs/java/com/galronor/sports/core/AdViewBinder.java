// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

/**
 * Maps the asset views of a native-ad layout: the layout and the ids of its title, subtitle, icon,
 * action (call to action), primary (cover/media) and corner (ad choice) views.
 */
public class AdViewBinder {
    public final int layoutRes;
    public int titleId;
    public int subtitleId;
    public int iconId;
    public int actionId;
    public int primaryViewId;
    public int cornerId;

    public AdViewBinder(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public AdViewBinder setTitleId(int id) {
        titleId = id;
        return this;
    }

    public AdViewBinder setSubtitleId(int id) {
        subtitleId = id;
        return this;
    }

    public AdViewBinder setIconId(int id) {
        iconId = id;
        return this;
    }

    public AdViewBinder setActionId(int id) {
        actionId = id;
        return this;
    }

    public AdViewBinder setPrimaryViewId(int id) {
        primaryViewId = id;
        return this;
    }

    public AdViewBinder setCornerId(int id) {
        cornerId = id;
        return this;
    }
}
