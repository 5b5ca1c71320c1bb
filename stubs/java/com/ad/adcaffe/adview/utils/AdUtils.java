// Stand-in for the AdCaffe ads SDK's utilities (not served by any registry here): the name of the
// running process, as the platform reports it.
package com.ad.adcaffe.adview.utils;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;

public class AdUtils {
    private AdUtils() {
    }

    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] data = new byte[256];
            int length = in.read(data);
            int end = 0;
            while (end < Math.max(length, 0) && data[end] != 0) {
                end++;
            }
            return new String(data, 0, end, "UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }
}
