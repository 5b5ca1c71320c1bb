// Stand-in for the bytedance mini-app SDK: a host API handler.
package com.bytedance.bdp;

public class os {
}
