/*
 * Static RSA helpers that hold keys as Base64 strings without line wrapping. Private keys are
 * PKCS#8 encodings and public keys are X.509 encodings, and each method rebuilds its key through
 * KeyFactory on every call. They cover MD5withRSA signing and verification, and encryption and
 * decryption with either key under RSA/ECB/PKCS1Padding. generateKeyPair returns a map of key
 * objects that getPublicKeyString and getPrivateKeyString read back through the two private name
 * constants. JCA exceptions are rethrown unchanged through sneakyThrow.
 */
package com.normezo.android.oauth.crypto;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaCrypto {

    /**
     * 加密算法RSA
     */
    public static final String ALGORITHM_RSA = "RSA";

    /**
     * 签名算法
     */
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

    /**
     * 获取公钥的key
     */
    private static final String PUBLIC_KEY_NAME = "RSAPublicKey";

    /**
     * 获取私钥的key
     */
    private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

    /**
     * PKCS#1 v1.5 padding limits each encryption to the key size in bytes minus 11, e.g. 117 bytes
     * for a 1024-bit key; longer input makes doFinal throw.
     */
    public static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 解码返回byte数组
     */
    public static byte[] decodeBase64(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    /**
     * 编码返回字符串
     */
    public static String encodeBase64(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * 用私钥对信息生成数字签名
     *
     * @param data       数据
     * @param privateKey 私钥(BASE64编码)
     */
    public static String sign(byte[] data, String privateKey) {
        try {
            // The string must be the bare Base64 body of a PKCS#8 key, such as getPrivateKeyString
            // returns.
            byte[] keyBytes = decodeBase64(privateKey);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateK);
            signature.update(data);
            // The signature is returned as unwrapped Base64, the form that verify decodes.
            return encodeBase64(signature.sign());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 校验数字签名
     *
     * @param data      数据
     * @param publicKey 公钥(BASE64编码)
     * @param sign      数字签名
     */
    public static boolean verify(byte[] data, String publicKey, String sign) {
        try {
            byte[] keyBytes = decodeBase64(publicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            PublicKey publicK = keyFactory.generatePublic(keySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicK);
            signature.update(data);
            // Returns false when the signature does not match; a malformed key makes the call
            // throw instead.
            return signature.verify(decodeBase64(sign));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 私钥解密
     *
     * @param encryptedData 已加密数据
     * @param privateKey    私钥(BASE64编码)
     */
    public static byte[] decryptWithPrivateKey(byte[] encryptedData, String privateKey) {
        try {
            byte[] keyBytes = decodeBase64(privateKey);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
            // 数据解密
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateK);
            // Handles a single RSA block, so ciphertext longer than the key's modulus (128 bytes
            // for 1024 bits) makes doFinal throw.
            return cipher.doFinal(encryptedData);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 公钥解密
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥(BASE64编码)
     */
    public static byte[] decryptWithPublicKey(byte[] encryptedData, String publicKey) {
        try {
            byte[] keyBytes = decodeBase64(publicKey);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            Key publicK = keyFactory.generatePublic(x509EncodedKeySpec);
            // 数据解密
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, publicK);
            // Reverses encryptWithPrivateKey, using the matching public key.
            return cipher.doFinal(encryptedData);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 公钥加密
     *
     * @param data      源数据
     * @param publicKey 公钥(BASE64编码)
     */
    public static byte[] encryptWithPublicKey(byte[] data, String publicKey) {
        try {
            byte[] keyBytes = decodeBase64(publicKey);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            Key publicK = keyFactory.generatePublic(x509EncodedKeySpec);
            // 对数据加密
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            // AuthStartTask encrypts its 32-character random key here; the byte length of that key
            // must stay within the padding limit of the downloaded key.
            return cipher.doFinal(data);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 私钥加密
     *
     * @param data       源数据
     * @param privateKey 私钥(BASE64编码)
     */
    public static byte[] encryptWithPrivateKey(byte[] data, String privateKey) {
        try {
            byte[] keyBytes = decodeBase64(privateKey);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, privateK);
            // Output is reversed by decryptWithPublicKey with the matching public key.
            return cipher.doFinal(data);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 取得私钥
     */
    public static String getPrivateKeyString(Map<String, Object> keyMap) {
        // The map must come from generateKeyPair; a missing entry gives a NullPointerException at
        // getEncoded. The private key encodes as PKCS#8, which sign and the private-key methods
        // expect.
        Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
        return encodeBase64(key.getEncoded());
    }

    public static String getPublicKeyString(Map<String, Object> keyMap) {
        // A public key from generateKeyPair encodes as X.509, the form that verify, parsePublicKey
        // and the public-key methods decode.
        Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
        return encodeBase64(key.getEncoded());
    }

    /**
     * 初始化密钥
     */
    public static Map<String, Object> generateKeyPair() {
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM_RSA);
            // A 1024-bit modulus gives keys made here a 117-byte encryption limit and 128-byte
            // ciphertexts.
            keyPairGen.initialize(1024);
            KeyPair keyPair = keyPairGen.generateKeyPair();
            // 公钥
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            // 私钥
            RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
            // Holds the two key objects; they become Base64 strings only through the two getters.
            Map<String, Object> keyMap = new HashMap<String, Object>(2);
            keyMap.put(PUBLIC_KEY_NAME, publicKey);
            keyMap.put(PRIVATE_KEY_NAME, privateKey);
            return keyMap;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static PublicKey parsePublicKey(String publicKey) {
        try {
            byte[] keyBytes = decodeBase64(publicKey);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            // Returns a PublicKey object rather than a string, for callers that need the key
            // itself.
            return keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable unchanged; the return type only serves
        // "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
