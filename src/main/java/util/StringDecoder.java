package util;

import java.nio.charset.StandardCharsets;

/**
 * The code's hidden strings pass through here. This decodes nothing: it hands back the bytes as
 * they stand, read as UTF-8 text, so a hidden string stays hidden (most are empty).
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    /**
     * The key is ignored; the bytes are read as UTF-8 and returned unchanged.
     */
    public static String decode(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Same as decode.
     */
    public static String c(byte[] bytes, String key) {
        return decode(bytes, key);
    }
}
