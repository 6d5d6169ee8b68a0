/*
 * Computes the MD5 digest of a byte array and returns the 16 raw bytes, not hex text; checked
 * exceptions are rethrown unwrapped.
 */
package com.normezo.android.oauth.crypto;

import java.security.MessageDigest;

public class Md5Digest {

    public static byte[] digest(byte[] input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input);
            return md5.digest();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable escape; the method never returns normally.
        throw (T) thrown;
    }
}
