/*
 * Checks that CryptoUtils' AES helpers round-trip text with a key and an IV, and that they return
 * null rather than throwing on a wrong key or unusable input. It also checks that
 * decryptWithDefault reads ciphertext made with ECB and no IV.
 */
package util.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {
    /**
     * Both strings are 16 ASCII characters, which is 16 bytes, the AES-128 key size; the IV string
     * also serves as the wrong key below.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void encryptThenDecryptGivesTextBackAndWrongKeyGivesNull() {
        String sealed = CryptoUtils.encrypt("level=7;coins=120", IV, KEY);
        assertNotEquals("level=7;coins=120", sealed);
        assertEquals("level=7;coins=120", CryptoUtils.decrypt(sealed, IV, KEY));
        assertNull(CryptoUtils.decrypt(sealed, IV, "fedcba9876543210"));
    }

    @Test
    public void unusableInputGivesNull() {
        // A 5-byte key is not a valid AES key length, so encrypt gives null.
        assertNull(CryptoUtils.encrypt("text", IV, "short"));
        assertNull(CryptoUtils.decrypt("", IV, KEY));
        assertNull(CryptoUtils.decryptWithDefault(null, KEY));
    }

    // The default transform is the CBC name with positions 4 to 6 flipped by xor: ECB, no IV.
    @Test
    public void decryptWithDefaultReadsEcb() throws Exception {
        // The ciphertext is built with the JDK's own cipher and Base64, so this test does not
        // depend on CryptoUtils.encrypt.
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        String sealed = Base64.getEncoder().encodeToString(ecb.doFinal("stage 3".getBytes(StandardCharsets.UTF_8)));
        assertEquals("stage 3", CryptoUtils.decryptWithDefault(sealed, KEY));
    }
}
