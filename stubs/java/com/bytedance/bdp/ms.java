// Stand-in for the bytedance mini-app SDK: a host event handler.
package com.bytedance.bdp;

public class ms {
}
