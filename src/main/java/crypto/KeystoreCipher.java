/*
 * Turns strings into Base64 tokens and back with AES-GCM, keeping the keys in a PKCS12 file under
 * the app's files directory that one shared instance loads. encryptValue and decryptValue both get
 * their key through key, which creates and saves a 256-bit key the first time an alias is asked
 * for. Each token starts with the random 12-byte IV that decryption reads back before the cipher
 * text.
 */
package crypto;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM on text values. The keys live in a PKCS12 key store in the app's private files, one per
 * alias, made on first use. A value comes out as Base64 of the IV followed by the cipher text.
 */
public class KeystoreCipher {

    private static final String STORE_FILE = "keystore.p12";
    private static final String DEFAULT_ALIAS = "values";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static KeystoreCipher instance;

    private final File file;
    private final char[] password;
    private final KeyStore keyStore;

    public static synchronized KeystoreCipher getInstance(Context ctx)
            throws GeneralSecurityException, IOException {
        File file = new File(ctx.getFilesDir(), STORE_FILE);
        // A different files path, as from another context, builds a new instance; otherwise the
        // loaded store is reused.
        if (instance == null || !instance.file.equals(file)) {
            instance = new KeystoreCipher(file, ctx.getPackageName().toCharArray());
        }
        return instance;
    }

    private KeystoreCipher(File file, char[] password) throws GeneralSecurityException, IOException {
        this.file = file;
        this.password = password;
        keyStore = KeyStore.getInstance("PKCS12");
        // A missing file gives an empty store; the file is first written when key adds an entry.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                keyStore.load(in, password);
            }
        } else {
            keyStore.load(null, password);
        }
    }

    /** Encrypts value with the key of alias (null: the default key). */
    public String encryptValue(String value, String alias) throws GeneralSecurityException, IOException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call, since GCM must not reuse an IV under one key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // 128 is the tag length in bits, so the sealed output is the plain bytes plus a 16-byte
        // tag.
        cipher.init(Cipher.ENCRYPT_MODE, key(alias), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Layout is IV, then cipher text with tag: a 5-byte value gives 12 + 5 + 16 = 33 bytes,
        // which is 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Decrypts what encryptValue gave; throws when it was not made with this key. */
    public String decryptValue(String encrypted, String alias) throws GeneralSecurityException, IOException {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV comes from the token's first 12 bytes; a wrong key or an altered token makes
        // doFinal throw rather than return text.
        cipher.init(Cipher.DECRYPT_MODE, key(alias), new GCMParameterSpec(128, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    /**
     * Synchronized so two first requests for one alias cannot both generate a key and overwrite
     * each other's saved entry.
     */
    private synchronized SecretKey key(String alias) throws GeneralSecurityException, IOException {
        String name = alias == null ? DEFAULT_ALIAS : alias;
        KeyStore.ProtectionParameter protection = new KeyStore.PasswordProtection(password);
        KeyStore.Entry entry = keyStore.getEntry(name, protection);
        if (entry instanceof KeyStore.SecretKeyEntry) {
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        keyStore.setEntry(name, new KeyStore.SecretKeyEntry(key), protection);
        // The whole store is rewritten with every entry it holds, so keys made earlier stay in the
        // file.
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, password);
        }
        return key;
    }
}
