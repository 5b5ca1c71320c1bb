// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

/** The error a reward-video load reports. */
public class RewardVideoLoadError extends AdError {
    public RewardVideoLoadError(int code, String message) {
        super(code, message);
    }
}
