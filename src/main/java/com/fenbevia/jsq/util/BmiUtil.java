package com.fenbevia.jsq.util;

import java.math.BigDecimal;

public class BmiUtil {
    public static BigDecimal computeBmi(BigDecimal heightM, BigDecimal weightKg, int scale) {
        // The quotient is rounded once, straight to the requested scale, so weightKg's scale
        // does not matter. 70 / 3.0625 gives 22.9 at scale 1, the same as 70.0.
        return weightKg.divide(heightM.multiply(heightM), scale, BigDecimal.ROUND_HALF_UP);
    }
}
