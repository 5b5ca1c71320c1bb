// Stand-in for a piece of the ad SDK (none is served by any registry here), backed by FakeAdEngine.
package com.galronor.sports.core;

import java.util.Collections;
import java.util.List;

/**
 * A reward-video loader for one placement, over the in-app fake engine (FakeAdEngine): a load
 * hands one RewardVideoAd to the listener's onLoaded, or reports onLoadFailed. After cancel() the
 * pending load reports nothing.
 */
public class RewardVideoLoader {
    public interface RewardVideoLoadListener {
        default void onLoaded(List<RewardVideoAd> list) {
        }

        void onLoadFailed(RewardVideoLoadError error);
    }

    private final String placement;
    private boolean cancelled;

    public RewardVideoLoader(String placement) {
        this.placement = placement;
    }

    public void load(final RewardVideoLoadListener listener) {
        FakeAdEngine.load(placement, new FakeAdEngine.LoadCallback() {
            @Override
            public void onLoaded() {
                if (cancelled) {
                    return;
                }
                List<RewardVideoAd> list = Collections.singletonList(new RewardVideoAd());
                listener.onLoaded(list);
            }

            @Override
            public void onFailed(RewardVideoLoadError error) {
                if (!cancelled) {
                    listener.onLoadFailed(error);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
