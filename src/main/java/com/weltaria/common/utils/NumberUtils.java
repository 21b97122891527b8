/*
 * Parses a double leniently: "0.99" gives 0.99, while null or "abc" gives the default instead of
 * throwing.
 */
package com.weltaria.common.utils;

public class NumberUtils {
    /** The number that the string holds, or the default when it holds none. */
    public static double parseDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }
}
