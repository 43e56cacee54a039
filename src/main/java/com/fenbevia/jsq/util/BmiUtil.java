package com.fenbevia.jsq.util;

import java.math.BigDecimal;

public class BmiUtil {
    public static BigDecimal computeBmi(BigDecimal heightM, BigDecimal weightKg, int scale) {
        // The 4 here is the rounding mode ROUND_HALF_UP, not a scale, so the quotient keeps
        // weightKg's scale. 70 / 3.0625 gives 23, while 70.0 gives 22.9.
        return weightKg.divide(heightM.multiply(heightM), 4).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }
}
