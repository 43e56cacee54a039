/*
 * Formats an integer count of hundredths as a decimal string: 5 gives "0.05", 123 gives "1.23",
 * -40 gives "-0.40", and 0 gives "0".
 */
package com.fenbevia.jsq.widget;

public class BillUtils {
    public static String formatAmount(int amount) {
        String str = String.valueOf(Math.abs(amount));
        if (amount == 0) return "0";
        String result;
        if (str.matches("^\\d$"))
            result = "0.0" + str;
        else
            result = str.replaceAll("(\\d{2})$", ".$1");
        if (result.startsWith("."))
            result = "0" + result;
        return amount < 0 ? "-" + result : result;
    }
}
