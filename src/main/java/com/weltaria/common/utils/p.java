package com.weltaria.common.utils;

public class p {
    /** The number that the string holds, or the default when it holds none. */
    public static double a(String value, double defaultValue) {
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }
}
