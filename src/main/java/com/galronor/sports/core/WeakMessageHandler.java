/*
 * Handler that passes each non-null message to a listener it holds only weakly, so a pending
 * message does not keep the listener reachable; once the listener is collected, messages are
 * dropped.
 */
package com.galronor.sports.core;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {

    public WeakReference<MessageListener> listenerRef;

    public interface MessageListener {
        void handleMsg(Message msg);
    }

    public WeakMessageHandler(MessageListener listener) {
        super();
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (null != listener && null != msg) {
            listener.handleMsg(msg);
        }
    }
}
