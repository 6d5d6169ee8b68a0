/*
 * Hashes bytes with any MessageDigest algorithm name, e.g. "SHA-256" gives 32 bytes. An unknown
 * name throws NoSuchAlgorithmException, which is rethrown unchecked through sneakyThrow.
 */
package com.normezo.android.oauth.crypto;

import java.security.MessageDigest;

public class MessageDigestUtil {

    public static byte[] digest(byte[] input, String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(input);
            return messageDigest.digest();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable unchanged.
        throw (T) thrown;
    }
}
