/*
 * String check that is false for null and for zero length.
 */
package com.tickaroo.tiklib.string;

public class TikStringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
