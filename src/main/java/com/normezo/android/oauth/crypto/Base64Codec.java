/*
 * Thin wrappers over android.util.Base64 with DEFAULT flags, so encoded output is broken into
 * lines and ends with a newline.
 */
package com.normezo.android.oauth.crypto;

import android.util.Base64;

public class Base64Codec {

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String encode(byte[] input) {
        return Base64.encodeToString(input, Base64.DEFAULT);
    }
}
