/*
 * Gson fills the idiom page's status from the server's JSON by the serialized names, on top of
 * CrosswordState's fields; read-only getters expose it.
 */
package com.galronor.sports.core;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET /idiom/status: the page's CrosswordState plus whether the first-play guide shows
 * and, when no plays are left, the tip of the "play other" or the "video for more" panel (with the
 * plays a video adds).
 */
public class IdiomStatus extends CrosswordState {
    @SerializedName("show_guide")
    private boolean showGuide;
    @SerializedName("play_other_tips")
    private String playOtherTips;
    @SerializedName("play_more_tips")
    private String playMoreTips;
    /**
     * A key missing from the answer leaves the Java default: false, null or 0.
     */
    @SerializedName("play_more_count")
    private int playMoreCount;

    public boolean isShowGuide() {
        return showGuide;
    }

    public String getPlayOtherTips() {
        return playOtherTips;
    }

    public String getPlayMoreTips() {
        return playMoreTips;
    }

    public int getPlayMoreCount() {
        return playMoreCount;
    }
}
