/*
 * HMAC helpers: generateKey creates a random HmacSHA256 key as Base64 text, and hmac computes a
 * MAC over bytes with any JCA Mac algorithm name.
 */
package com.normezo.android.oauth.crypto;

import android.util.Base64;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacCrypto {

    public static byte[] decodeBase64(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }

    public static String encodeBase64(byte[] key) {
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    /**
     * Uses the generator's default initialization, and returns the key as Base64 with DEFAULT
     * flags, so the text contains line breaks.
     */
    public static String generateKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("HmacSHA256");
            return encodeBase64(keyGenerator.generateKey().getEncoded());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static byte[] hmac(byte[] input, String key, String algo) {
        try {
            // The key is taken as the string's bytes in the platform charset, not Base64-decoded,
            // so a key from generateKey is used as its Base64 text. An empty key makes
            // SecretKeySpec throw IllegalArgumentException, and an unknown algo name makes
            // Mac.getInstance throw.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), algo);
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            return mac.doFinal(input);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable unchanged, without wrapping it.
        throw (T) thrown;
    }
}
