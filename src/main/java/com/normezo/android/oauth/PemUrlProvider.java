/*
 * Keeps one process-wide public key URL; setUrl replaces the default for all later getUrl calls.
 */
package com.normezo.android.oauth;

public class PemUrlProvider {

    private static String url = "https://api-open.vendor.example/openapi/public_key.pem";

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String pemUrl) {
        url = pemUrl;
    }
}
