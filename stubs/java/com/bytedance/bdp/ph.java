// Stand-in for the bytedance mini-app SDK: callback of an API call's result.
package com.bytedance.bdp;

public interface ph {
    void a(int errno, String reason);
}
