/*
 * Turns dotted version strings into longs that sort in the same order as the versions, so versions
 * can be compared as numbers.
 */
package com.galronor.sports.core;

public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * A dotted version as one number, four decimal digits per part (up to four parts), so that
     * "62.0.3202.84" gives 62_0000_3202_0084 and later versions give larger numbers. 0 for null or bad text.
     */
    public static long parseVersion(String version) {
        if (version == null || version.trim().isEmpty()) {
            return 0L;
        }
        String[] parts = version.trim().split("\\.");
        if (parts.length > 4) {
            return 0L;
        }
        long value = 0L;
        for (int i = 0; i < 4; i++) {
            long part = 0L;
            if (i < parts.length) {
                try {
                    part = Long.parseLong(parts[i]);
                } catch (NumberFormatException e) {
                    return 0L;
                }
                // A part above 9999 would spill into the next part's digits, so it is refused; the
                // largest result, 9999_9999_9999_9999, fits in a long.
                if (part < 0 || part > 9999) {
                    return 0L;
                }
            }
            value = value * 10000L + part;
        }
        return value;
    }
}
