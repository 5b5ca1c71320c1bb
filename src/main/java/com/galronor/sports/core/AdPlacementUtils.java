/*
 * Decides whether an ad placement may be used in the current process, and turns durations into
 * bucket labels. In the process named after the package plus ":work", placements are turned off.
 * There, an unlisted placement throws instead when debug logging is on. In any other process, the
 * answer is whether PlacementConfig lists the placement.
 */
package com.galronor.sports.core;

import com.tormerio.app.framework.HSApplication;

public class AdPlacementUtils {

    public static boolean isPlacementEnabled(String placement) {

        String processName = HSApplication.getProcessName();
        String workProcessName = HSApplication.getContext().getPackageName() + ":work";
        boolean isWorkProcess = processName.equals(workProcessName);
        if (isWorkProcess) {
            if (DebugLog.isEnabled() && !PlacementConfig.getPlacements().contains(placement)) {
                throw new RuntimeException("ad placement " + placement + " not in work process or unknown");
            } else {
                return false;
            }
        } else {
            return PlacementConfig.getPlacements().contains(placement);
        }
    }

    // Groups a duration in milliseconds into two-second buckets, e.g. "2-4s".
    public static String formatDurationBucket(long duration) {
        String bucket;
        if (duration < 0) {
            bucket = "<0s";
        } else if (duration >= 2000 * 8) {
            bucket = "16-s";
        } else {
            // Integer division floors to an even second: 4500 gives 4500/1000=4, 4/2=2, 2*2=4, so
            // "4-6s"; 1999 gives "0-2s".
            long left = duration / 1000 / 2 * 2;
            long right = left + 2;
            bucket = left + "-" + right + "s";
        }
        return bucket;
    }
}
