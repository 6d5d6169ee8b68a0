/*
 * Static DES helpers with the same layout as the AES ones. Keys go in and come out as Base64 text
 * with DEFAULT flags, and the input and output data are raw bytes. Checked JCA exceptions are
 * rethrown unchanged through sneakyThrow.
 */
package com.normezo.android.oauth.crypto;

import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCrypto {

    public static final String ALGORITHM = "DES";

    public static byte[] decodeBase64(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }

    public static String encodeBase64(byte[] key) {
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    /**
     * DESKeySpec uses the first 8 bytes of the decoded key and throws if fewer than 8 are given;
     * the factory then builds the secret key from those bytes.
     */
    private static Key toSecretKey(byte[] key) {
        try {
            DESKeySpec spec = new DESKeySpec(key);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
            return factory.generateSecret(spec);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Unlike AesCrypto.decrypt, this does not Base64-decode the input; it decrypts the raw
     * ciphertext bytes directly.
     */
    public static byte[] decrypt(byte[] input, String key) {
        try {
            Key secretKey = toSecretKey(decodeBase64(key));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(input);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Mirrors decrypt, so bytes from here decrypt with the same Base64 key.
     */
    public static byte[] encrypt(byte[] input, String key) {
        try {
            Key secretKey = toSecretKey(decodeBase64(key));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(input);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String generateRandomKey() {
        return generateSeededKey(null);
    }

    /**
     * A non-null seed is Base64-decoded and seeds SecureRandom; whether a seed repeats its key
     * depends on the provider.
     */
    public static String generateSeededKey(String seed) {
        try {
            SecureRandom secureRandom;
            if (seed != null) {
                secureRandom = new SecureRandom(decodeBase64(seed));
            } else {
                secureRandom = new SecureRandom();
            }
            KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
            generator.init(secureRandom);
            return encodeBase64(generator.generateKey().getEncoded());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable escape unchanged; the return type exists
        // only so callers can write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
