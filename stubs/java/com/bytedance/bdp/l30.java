// Stand-in for the bytedance mini-app SDK: the runtime a JS API runs in.
package com.bytedance.bdp;

public class l30 {
}
