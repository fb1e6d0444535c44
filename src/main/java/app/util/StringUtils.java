/*
 * Converts text to and from single-line Base64 of its UTF-8 bytes; null input gives an empty
 * string.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
