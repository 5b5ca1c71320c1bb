/*
 * BigDecimal.valueOf works from the double's shortest decimal text, so 1.005 rounds to 1.01;
 * toPlainString keeps 100 from printing as 1E+2.
 */
package com.galronor.sports.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MoneyFormatter {
    private MoneyFormatter() {
    }

    /** At most two decimals (half up), trailing zeros dropped: 1.5 → "1.5", 2.0 → "2", 0.125 → "0.13". */
    public static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
