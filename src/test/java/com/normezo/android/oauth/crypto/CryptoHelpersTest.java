/*
 * Checks each crypto helper under Robolectric, either by a round trip through its own encrypt and
 * decrypt or by comparing a digest or MAC with a fixed expected hex value. hex renders digests for
 * those comparisons. The RSA test moves the "BC" provider to the front for its cipher round trips
 * and then puts it back.
 */
package com.normezo.android.oauth.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.Provider;
import java.security.Security;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelpersTest {

    private static final byte[] DATA = "what do ya want for nothing?".getBytes();

    /**
     * BigInteger with signum 1 reads the bytes as unsigned, and the width bytes*2 keeps leading
     * zeros; a 16-byte digest uses "%032x".
     */
    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    @Test
    public void aesDecryptsWhatItEncryptedWithTheRawKey() {
        String rawKey = "0123456789abcdef0123456789abcdef";
        // encrypt takes the key as Base64 of its bytes, while decrypt takes Base64 ciphertext
        // bytes and the raw 32-character key.
        byte[] encrypted = AesCrypto.encrypt(DATA, AesCrypto.encodeBase64(rawKey.getBytes()));
        assertArrayEquals(DATA, AesCrypto.decrypt(AesCrypto.encodeBase64(encrypted).getBytes(), rawKey));
        // A generated AES key decodes to 16 bytes.
        assertEquals(16, AesCrypto.decodeBase64(AesCrypto.generateRandomKey()).length);
    }

    @Test
    public void desDecryptsWhatItEncrypted() {
        String key = DesCrypto.generateRandomKey();
        assertArrayEquals(DATA, DesCrypto.decrypt(DesCrypto.encrypt(DATA, key), key));
    }

    @Test
    public void hmacMatchesRfc4231() {
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                hex(HmacCrypto.hmac(DATA, "Jefe", "HmacSHA256")));
    }

    @Test
    public void md5MatchesKnownDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(Md5Digest.digest("abc".getBytes())));
    }

    @Test
    public void messageDigestUsesTheNamedAlgorithm() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                hex(MessageDigestUtil.digest("abc".getBytes(), "SHA-1")));
    }

    @Test
    public void rsaSignsVerifiesAndEncryptsBothWays() {
        Map<String, Object> keyPair = RsaCrypto.generateKeyPair();
        String publicKey = RsaCrypto.getPublicKeyString(keyPair);
        String privateKey = RsaCrypto.getPrivateKeyString(keyPair);

        String signature = RsaCrypto.sign(DATA, privateKey);
        assertTrue(RsaCrypto.verify(DATA, publicKey, signature));
        assertFalse(RsaCrypto.verify("tampered".getBytes(), publicKey, signature));

        // As on Android, where the provider's bare "RSA" cipher has no padding
        Provider bouncyCastle = Security.getProvider("BC");
        // Insertion at position 1 makes "BC" the first provider consulted for the bare "RSA"
        // cipher. The finally block removes it and appends it again at the end.
        Security.removeProvider("BC");
        Security.insertProviderAt(bouncyCastle, 1);
        try {
            assertArrayEquals(DATA, RsaCrypto.decryptWithPrivateKey(RsaCrypto.encryptWithPublicKey(DATA, publicKey), privateKey));
            assertArrayEquals(DATA, RsaCrypto.decryptWithPublicKey(RsaCrypto.encryptWithPrivateKey(DATA, privateKey), publicKey));
        } finally {
            Security.removeProvider("BC");
            Security.addProvider(bouncyCastle);
        }
        // The parsed key must re-encode to exactly the bytes the Base64 key string decodes to.
        assertArrayEquals(RsaCrypto.decodeBase64(publicKey), RsaCrypto.parsePublicKey(publicKey).getEncoded());
    }

    @Test
    public void base64CodecRoundTrips() {
        // encode ends its output with a newline.
        assertEquals("aGVsbG8=\n", Base64Codec.encode("hello".getBytes()));
        assertArrayEquals("hello".getBytes(), Base64Codec.decode("aGVsbG8="));
    }
}
