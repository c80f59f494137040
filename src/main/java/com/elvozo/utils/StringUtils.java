/*
 * Static checks with no state beyond the compiled phone pattern; isNonAscii reuses isNullOrEmpty,
 * so null and empty input give false.
 */
package com.elvozo.utils;

import java.util.regex.Pattern;

/**
 * String checks used by the input forms and the network layer.
 */
public class StringUtils {

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isPhoneNumber(String text) {
        // matches needs the whole text to fit, so "13800138000" passes while "+8613800138000" or
        // any 12-digit number fails.
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    /**
     * True when the text is non-empty and holds no ASCII character, e.g. a name written in Chinese.
     */
    public static boolean isNonAscii(String text) {
        if (isNullOrEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // One ASCII character anywhere, even a space, makes the result false.
            if (text.charAt(i) < 0x80) {
                return false;
            }
        }
        return true;
    }
}
