package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import util.crypto.CryptoUtils;

/**
 * The cipher for devices without a key store (before Android M): the text XORed with the seed's
 * bytes (CryptoUtils.xorBytes), then Base64.
 */
public class LegacyCipher {

    /**
     * Encrypting and decrypting are the same XOR, so the seed must match exactly.
     */
    public static String encrypt(String value, String seed) {
        byte[] out = CryptoUtils.xorBytes(value.getBytes(StandardCharsets.UTF_8), key(seed));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted, String seed) {
        try {
            byte[] out = CryptoUtils.xorBytes(Base64.decode(encrypted, Base64.NO_WRAP), key(seed));
            return new String(out, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Text that is not valid Base64 decrypts to an empty string instead of throwing.
            return "";
        }
    }

    /**
     * Each byte is widened with its sign kept, so bytes above 0x7F become negative ints.
     */
    private static int[] key(String seed) {
        byte[] bytes = seed.getBytes(StandardCharsets.UTF_8);
        int[] key = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            key[i] = bytes[i];
        }
        return key;
    }
}
