/*
 * The int, long and float parsers trim the text and turn any failure into zero, so a zero result
 * cannot tell "0" apart from bad input. parseInt just calls toInt.
 */
package com.solbebex.user_Nb4D15.utils;

/**
 * Lenient parsing: null, blank or malformed text gives 0.
 */
public class NumberUtils {

    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Trimming lets " 42 " give 42, while text out of int range such as "3000000000"
            // throws and gives 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String text) {
        return toInt(text);
    }

    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float parseFloat(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            // Float.parseFloat also accepts forms such as "1e3" (giving 1000) and "NaN", and the
            // last yields NaN, not 0.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
