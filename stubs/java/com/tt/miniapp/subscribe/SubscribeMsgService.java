// Stand-in for the mini-app SDK (tt): the subscribe-message service.
package com.tt.miniapp.subscribe;

public class SubscribeMsgService {
    public boolean mainSwitchOn;

    public boolean isMainSwitchOn() {
        return mainSwitchOn;
    }
}
