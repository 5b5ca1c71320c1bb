// Stand-in for the bytedance mini-app SDK: an action to run on a scheduler.
package com.bytedance.bdp;

public interface nv {
    void act();
}
