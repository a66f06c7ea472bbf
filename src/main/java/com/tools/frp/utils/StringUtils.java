/*
 * Small string helpers: an empty check, reading a whole stream as text, and random strings of
 * lower-case letters and digits.
 */
package com.tools.frp.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.apache.commons.io.IOUtils;

public class StringUtils {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * True for null or empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String readStream(InputStream in, String charset) throws IOException {
        // The stream passed in is always closed here, on failure too, so callers must not reuse
        // it.
        try (InputStream stream = in) {
            return IOUtils.toString(stream, charset);
        }
    }

    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 36 by SecureRandom. A length of 0 gives
            // an empty string.
            sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }
}
