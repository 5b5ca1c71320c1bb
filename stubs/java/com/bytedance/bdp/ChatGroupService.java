// Stand-in for the bytedance mini-app SDK: joins the mini app's chat group.
package com.bytedance.bdp;

public class ChatGroupService {
    public boolean available = true;
    public int joined;

    public interface ChatGroupListener {
    }

    /** False when joining is not available. */
    public boolean joinChatGroup(ChatGroupListener listener) {
        if (!available) {
            return false;
        }
        joined++;
        return true;
    }
}
