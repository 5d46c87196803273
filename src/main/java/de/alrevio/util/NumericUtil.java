/*
 * Static helpers for counting digits, testing parity, mapping null numbers to zero and grouping an
 * int's digits with dots.
 */
package de.alrevio.util;

import java.math.BigInteger;

public final class NumericUtil {

    private NumericUtil() {
        super();
    }

    public static int getDigitCount(int i) {
        return getDigitCount(i, true);
    }

    public static int getDigitCount(int i, boolean includeNegativeSign) {
        // Uses floor(log10(|i|)) + 1, e.g. 1234 gives floor(3.09) + 1 = 4; zero is handled apart
        // because log10(0) is negative infinity.
        int digitCount = i == 0 ? 1 : (int) Math.floor(Math.log10(Math.abs(i))) + 1;
        if (includeNegativeSign && i < 0) {
            digitCount++;
        }
        return digitCount;
    }

    public static boolean isEven(int i) {
        return i % 2 == 0;
    }

    public static boolean isOdd(int i){
        // Tests != 0 because a negative odd number leaves remainder -1.
        return i % 2 != 0;
    }

    public static double getDoubleValue(Double d) {
        return d == null ? 0 : d;
    }

    public static int getIntegerValue(Integer i) {
        return i == null ? 0 : i;
    }

    public static int getIntegerValue(BigInteger i) {
        return i == null ? 0 : i.intValue();
    }

    public static double getDoubleValue(Number i) {
        return i == null ? 0 : i.doubleValue();
    }

    /**
     * Groups digits in threes from the right, e.g. -1234567 gives digits 1234567, length 7 and mod
     * 1, so "1", ".234" and ".567" yield "-1.234.567".
     */
    public static String formatWithThousandPoints(int input){
        String in = Integer.toString(input);
        // keep the sign out of the digit grouping
        String sign = "";
        if (input < 0) {
            sign = "-";
            in = in.substring(1);
        }
        int length = in.length();
        int mod = length%3;
        StringBuilder sb = new StringBuilder(sign);
        boolean setDot = false;
        // A leading group shorter than three digits is written first; when the length is a
        // multiple of three, the loop writes the first group itself with no dot.
        if(mod > 0){
            sb.append(in.substring(0, mod));
            setDot = true;
        }
        for(int i = mod; i < length; i += 3){
            if(setDot)
                sb.append(".");
            sb.append(in.substring(i, i+3));
            setDot = true;
        }
        return sb.toString();
    }
}
