/*
 * Rounds a Double to four decimal places, half up, so 0.12345 becomes 0.1235; null and NaN pass
 * through unchanged.
 */
package com.ralnevio.facesdk.api;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class NumberRounder {

    public static Double round(Double input) {
        if (input == null || input.isNaN())
            return input;

        return BigDecimal.valueOf(input).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }
}
