/*
 * Adds reward delivery, an eCPM value and a release step to the base wrapper.
 */
package com.galronor.sports.core;

/** Base of a reward-video wrapper: adds the reward, the ad's eCPM and its release. */
public abstract class BaseRewardedAdWrapper extends BaseAdWrapper {
    /**
     * Only written here, through setEcpm().
     */
    protected float ecpm;

    public BaseRewardedAdWrapper(AdManager adManager) {
        super(adManager);
    }

    /** The video played far enough to earn its reward. */
    public void onRewarded() {
        if (listener != null) {
            listener.onRewarded();
        }
    }

    public void setEcpm(float ecpm) {
        this.ecpm = ecpm;
    }

    /** Subclasses free their SDK ad and call super; no event reaches the listener afterwards. */
    public void doRelease() {
        // With the listener gone, every forwarding method's null check drops later events.
        listener = null;
    }
}
