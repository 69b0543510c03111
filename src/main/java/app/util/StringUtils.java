/*
 * Static string helpers, chiefly for printing numbers without needless trailing zeros after the
 * decimal point.
 */
package app.util;

import java.util.Formatter;
import java.util.Locale;

public class StringUtils {

    public static boolean isIntegerString(String n) {
        return !n.contains(".");
    }

    public static boolean isBlank(String src) {
        return (src == null || src.trim().length() == 0);
    }

    public static String formatFloat(float value) {
        Formatter formatter = new Formatter();
        // Locale.US fixes the decimal separator to a dot, which the trimming below looks for; 2.5f
        // becomes "2.50" then "2.5", and 7f becomes "7.00", "7." then "7".
        String temp = formatter.format(Locale.US, "%.2f", value).toString();
        //去掉无意义的零
        if (temp.indexOf(".") > 0) {
            temp = temp.replaceAll("0+?$", "");//去掉多余的0
            temp = temp.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return temp;
    }

    /**
     * Applies the same trimming as formatFloat to an existing string: "12.50" gives "12.5" and
     * "3.00" gives "3". The dot test leaves integers such as "100" intact, and also a string that
     * starts with the dot.
     */
    public static String trimTrailingZeros(String data) {
        String temp = data;
        //去掉无意义的零
        if (temp.indexOf(".") > 0) {
            temp = temp.replaceAll("0+?$", "");//去掉多余的0
            temp = temp.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return temp;
    }

}
