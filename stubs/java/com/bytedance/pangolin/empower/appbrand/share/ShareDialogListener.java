// Stand-in for the pangolin mini-app SDK: hears of the host's share dialog.
package com.bytedance.pangolin.empower.appbrand.share;

public interface ShareDialogListener {
}
