/*
 * Encrypts and decrypts strings with AES in CBC mode, carrying the ciphertext as Base64 text, and
 * offers a byte-wise XOR helper. encrypt and decrypt mirror each other: both build the key from
 * the seed's bytes and the IV from ivStr's bytes, so a round trip needs the same seed and ivStr on
 * both sides. decryptWithDefault takes no IV and gets its cipher transformation name from
 * decodeXorString, caching it in a static field. Failures inside the try blocks return null
 * instead of throwing.
 */
package util.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.component.utils.l_2;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static String encrypt(String cleartext, String ivStr,String seed) {
        // Key bytes come from the platform default charset; a null seed throws here, outside the
        // try, so the caller sees the exception rather than a null result.
        byte[] rawKey = seed.getBytes();
        byte[] result;
        SecretKeySpec secretKey = new SecretKeySpec(rawKey, "AES");
        try {
            Cipher cipher = Cipher.getInstance(
                    "AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
            // For AES/CBC, init needs a 16-byte IV and a key of 16, 24 or 32 bytes; other lengths
            // throw, and the catch turns that into the null return.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,iv);
            // The plaintext is encoded as UTF-8 explicitly; PKCS5 padding always adds 1 to 16
            // bytes, so 10 bytes of text give 16 bytes of ciphertext and 16 bytes give 32.
            result = cipher.doFinal(cleartext.getBytes("utf-8"));
            // Base64.DEFAULT wraps long output and ends it with a newline; decrypt decodes with
            // the same flag, which accepts those line breaks.
            return Base64.encodeToString(result, Base64.DEFAULT);
        }catch(Throwable e){
            // Any Throwable, Errors included, is caught here; its message is passed to l_2.b and
            // the method falls through to return null.
            l_2.b(e.getMessage());
        }
        return null;
    }

    public static String decrypt(String base64, String ivStr,String seed) {
        // TextUtils.isEmpty covers both null and the empty string, so neither reaches
        // Base64.decode.
        if (TextUtils.isEmpty(base64)) return null;
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into a
            // null result.
            byte[] encrypted = Base64.decode(base64, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(seed.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec,iv);
            byte[] raw = cipher.doFinal(encrypted);
            // The decrypted bytes become a String through the platform default charset.
            return new String(raw);
        }catch (Throwable e){
            l_2.b(e.getMessage());
        }
        return null;
    }

    /**
     * Holds the transformation name for decryptWithDefault; it is filled on first use and then
     * reused by every later call.
     */
    private static String cipherTransform;

    @Deprecated
    public static String decryptWithDefault(String base64, String seed) {
        if (TextUtils.isEmpty(base64)) return null;
        try {
            byte[] encrypted = Base64.decode(base64, Base64.DEFAULT);
            SecretKeySpec keySpec = new SecretKeySpec(seed.getBytes(), "AES");
            if(TextUtils.isEmpty(cipherTransform))
                cipherTransform = decodeXorString("AES/CBC/PKCS5Padding");
            Cipher cipher = Cipher.getInstance(cipherTransform);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] raw = cipher.doFinal(encrypted);
            return new String(raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decodeXorString(String encryptedString) {
        // Bytes come from the platform default charset, while the key length counts chars, so the
        // two lengths agree only when every character encodes to a single byte.
        byte[] bytes=encryptedString.getBytes();
        // only positions 4 to 6 are changed, the rest of the key is zero
        int[] xorKey = new int[encryptedString.length()];
        xorKey[4] = 6;
        xorKey[5] = 1;
        xorKey[6] = 1;
        byte[] value = xorBytes(bytes,xorKey);
        // The XORed bytes are turned back into a String with the platform default charset.
        return new String(value);
    }

    public static byte[] xorBytes(byte[] input, int[] key) {
        // Null or empty input, or a null or empty key, returns the input array itself rather than
        // a copy.
        if (input == null || input.length == 0 || key == null || key.length == 0)
            return input;
        // In every other case the result is a new array of the same length, and the input is left
        // unmodified.
        byte[] processed = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            // The key repeats cyclically, and the byte cast keeps only the low 8 bits of each int;
            // with a 3-entry key, index 5 uses key[2], and 0x0F XOR 0x03 gives 0x0C.
            processed[i] = (byte) (input[i] ^ key[i % key.length]);
        }
        return processed;
    }
}
