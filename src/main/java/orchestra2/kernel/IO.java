package orchestra2.kernel;

import java.util.Locale;

/**
 * Writing numbers and messages. The kernel has no window, so a message for the user goes to
 * standard error.
 */
public class IO {

    /**
     * Format a double in scientific notation with a plain exponent, such as 1.23e-5
     *
     * @param d      a double to format; one that is not finite is written as Java writes it
     * @param length the width, padded on the left with spaces; a longer number is not cut
     * @param decs   the number of decimal digits in the mantissa
     * @param sep    a character to put as a separator between whole and fraction
     */
    public static String format(double d, int length, int decs, char sep) {
        // NaN and infinities skip the formatting below, so NaN is written as "NaN".
        String s = Double.toString(d);
        if (Double.isFinite(d)) {
            // Java writes 1.23e-05 and 1.23e+04: the exponent is read back as a plain number.
            String[] parts = String.format(Locale.ROOT, "%." + decs + "e", d).split("e");
            // parseInt turns "-05" into -5 and "+04" into 4, so 12345.678 with 2 decimals gives
            // 1.23e4; sep replaces only the mantissa's point.
            s = parts[0].replace('.', sep) + "e" + Integer.parseInt(parts[1]);
        }
        // A result longer than length is returned whole.
        return " ".repeat(Math.max(0, length - s.length())) + s;
    }

    public static String format(double d, int length, int decs) {
        return format(d, length, decs, '.');
    }

    public static void println(String s) {
        System.out.println(s);
    }

    public static void showMessage(String s) {
        System.err.println(s);
    }
}
