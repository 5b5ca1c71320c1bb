// Stand-in for the pangolin mini-app SDK: hears how a host share ended.
package com.bytedance.pangolin.empower.appbrand.share;

public interface ShareEventListener {
}
