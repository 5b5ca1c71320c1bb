// Stand-in for the listener of the short-video "draw" feed SDK (not served by any registry here): what
// DrawVideoWidget reports. Every callback does nothing unless overridden.
package com.galronor.sports.core;

import java.util.Map;

public abstract class DrawVideoListener {
    /** A clip starts playing. */
    public void onDPVideoPlay(Map<String, Object> params) {
    }

    /** A clip played to its end. */
    public void onDPVideoOver(Map<String, Object> params) {
    }

    /** The feed moved to the clip at position. */
    public void onDPPageChange(int position) {
    }

    public void onDPRefreshFinish() {
    }

    public void onDPReportResult(boolean result) {
    }

    public void onDPClose() {
    }
}
