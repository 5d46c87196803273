/*
 * Builds random numeric, printable-ASCII and letter strings, creating a new java.util.Random on
 * each call.
 */
package de.alrevio.util;

import java.util.Random;

import org.apache.commons.lang.StringUtils;

public final class RandomUtil {

    private RandomUtil() {
        super();
    }

    public static String nextIntegerString() {
        // Results range from 0 to Integer.MAX_VALUE - 1, since the bound is exclusive.
        return nextIntegerString(Integer.MAX_VALUE);
    }

    public static String nextIntegerString(int bound){
        return nextIntegerString(bound, false);
    }

    public static String nextIntegerString(boolean padWithZeros){
        return nextIntegerString(Integer.MAX_VALUE, padWithZeros);
    }

    /**
     * nextInt needs a positive bound; when padding, the width is the digit count of bound, e.g.
     * bound 500 gives width 3, so 42 becomes "042".
     */
    public static String nextIntegerString(int bound, boolean padWithZeros) {
        Random random = new Random();
        int r = random.nextInt(bound);

        if (padWithZeros) {
            int length = NumericUtil.getDigitCount(bound);
            return StringUtils.leftPad(Integer.toString(r), length, '0');
        } else {
            return Integer.toString(r);
        }
    }

    public static String nextAsciiString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            char c = nextAsciiChar(random);
            sb.append(c);
        }

        return sb.toString();
    }

    public static String nextLetterString(int length) {
        return nextLetterString(length, false);
    }

    public static String nextLetterString(int length, boolean withDigits){
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            char c;
            boolean s = true;
            if (withDigits) {
                // 62 equally likely outcomes, 10 of which pick a digit; as each letter then has
                // chance 52/62 * 1/52, every letter and digit comes out with probability 1/62.
                int p = random.nextInt(26 * 2 + 10);
                s = p >= 10; // false for numbers
            }

            if (s) {
                c = nextLetterChar(random);
            } else {
                c =  nextDigit(random);
            }
            sb.append(c);
        }

        return sb.toString();
    }


    private static char nextDigit(Random random) {
        int c = random.nextInt(10);
        // Single-digit int, so its string form is exactly one character, '0' to '9'.
        return Integer.toString(c).charAt(0);
    }

    private static char nextAsciiChar(Random random) {
        // The exclusive bound 93 makes 125 the highest code, so code 126 is never produced.
        char c = (char) (33 + random.nextInt(126 - 33)); // printable ASCII from '!' to '}'

        return c;
    }

    private static char nextLetterChar(Random random) {
        // 0..25 map to 'A'..'Z' (65 + i) and 26..51 to 'a'..'z' (97 + i - 26), e.g. 30 gives 101,
        // 'e'.
        int i = random.nextInt(52);

        if (i >= 26) {
            i = i + 97 - 26;
        } else {
            i = i + 65;
        }

        return (char) i;
    }
}
