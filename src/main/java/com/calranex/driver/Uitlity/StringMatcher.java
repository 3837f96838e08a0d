package com.calranex.driver.Uitlity;

import java.util.Locale;

/**
 * Compares the initials of the country list with the letters of its side index.
 */
public class StringMatcher {

    /**
     * True when value and keyword stand for the same index letter: case is ignored, and the
     * Arabic alef forms (with hamza above or below, madda, wasla) count as one letter.
     */
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null) {
            return false;
        }
        return normalize(value).equals(normalize(keyword));
    }

    private static String normalize(String mStr) {
        return mStr.trim().toUpperCase(Locale.ENGLISH)
                .replace('\u0623', '\u0627')
                .replace('\u0625', '\u0627')
                .replace('\u0622', '\u0627')
                .replace('\u0671', '\u0627');
    }
}
