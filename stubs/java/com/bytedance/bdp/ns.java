// Stand-in for the bytedance mini-app SDK: the host event API handler.
package com.bytedance.bdp;

public class ns extends os {
}
