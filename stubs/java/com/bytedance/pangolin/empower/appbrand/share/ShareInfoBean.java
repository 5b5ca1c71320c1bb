// Stand-in for the pangolin mini-app SDK: what a mini app asks the host to share.
package com.bytedance.pangolin.empower.appbrand.share;

public class ShareInfoBean {
}
