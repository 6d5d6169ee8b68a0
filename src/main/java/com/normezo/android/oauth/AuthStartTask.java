/*
 * Starts authorization by building a request URI in the background and then, on the main thread,
 * launching the target app with it. buildRequestUri either uses a caller-supplied custom URI or
 * composes an oauth URI from the app id, the package's signing key hash and the package id. In
 * secret mode it also downloads a PEM public key and RSA-encrypts a fresh 32-character random key
 * with it. It keeps the plain key through OpenAuthorize.setRandomPassword and adds the encrypted
 * copy to the URI. deliverResult then checks the URI, the app id and the target app, and reports
 * an error code through onErrorCallback at the first check that fails.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normezo.android.oauth.crypto.RandomStringGenerator;
import com.normezo.android.oauth.crypto.RsaCrypto;
import com.normezo.android.oauth.log.Logger;
import com.normezo.android.oauth.entity.SingInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AuthStartTask extends AsyncTask<OpenAuthorize, Void, OpenAuthorize> {

    @Override
    protected OpenAuthorize doInBackground(OpenAuthorize... params) {

        // Runs on the background thread, so the network download below does not block the UI.
        return buildRequestUri(params);
    }

    @Override
    protected void onPostExecute(OpenAuthorize authorize) {

        deliverResult(authorize);
    }

    protected OpenAuthorize buildRequestUri(OpenAuthorize... params) {
        if (params == null || params.length <= 0) {
            throw new IllegalArgumentException("params error");
        }

        OpenAuthorize authorize = params[0];
        Activity activity = authorize.getActivity();
        if (activity == null) {
            // A null return makes deliverResult return at once, so no error callback is raised for
            // a missing activity.
            return null;
        }
        AnalyticsReporter.report(activity, AuthEvents.EVENT_AUTH_START);

        String customUri = authorize.getCustomUri();
        // A custom URI skips the signature lookup and the key exchange entirely.
        if (!TextUtils.isEmpty(customUri)) {
            authorize.setRequestUri(customUri);
            return authorize;
        }

        String packageId = activity.getPackageName();
        SingInfo singInfo = Utils.getSingInfo(activity, packageId);
        if (singInfo == null || TextUtils.isEmpty(singInfo.keyHash)) {
            // Returning here sets no request URI in this call, so deliverResult reports EC_10002
            // unless one was already set.
            return authorize;
        }
        String codeSignature = singInfo.keyHash;
        String requestUri;
        try {

            if (authorize.isSecret()) {
                // The random key is stored through setRandomPassword only after download and
                // encryption succeed, so an earlier failure leaves the stored password unchanged.
                String key = RandomStringGenerator.generate(32);
                String opkUrl = PemUrlProvider.getUrl();
                URL url = new URL(opkUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Logger.warn("Pem file download failed");
                    // A non-200 response sets no request URI in this call.
                    return authorize;
                }
                InputStream inputStream = connection.getInputStream();
                byte[] data = Utils.inputStreamToByte(inputStream);
                String publicKeyPEM = new String(data);
                // Strips the PEM header and footer lines so that only the Base64 body is passed to
                // RsaCrypto as an X.509 key.
                String publicKey = publicKeyPEM
                        .replace("-----BEGIN PUBLIC KEY-----\n", "")
                        .replace("-----END PUBLIC KEY-----", "");
                byte[] encryptedBytes = RsaCrypto.encryptWithPublicKey(key.getBytes(), publicKey);
                String encryptedKey = RsaCrypto.encodeBase64(encryptedBytes);
                OpenAuthorize.setRandomPassword(key);
                Logger.log("opkUrl:" + opkUrl + "\npublicKeyPEM:" + publicKey + "\nencrypted_key:" + encryptedKey);
                // The signature and the encrypted key are URL-encoded because Base64 text can
                // contain '+', '/' and '='; the app id and the package id are inserted as they
                // are.
                requestUri = String.format("oauth://vendor.example/openapi/access_token?client_id=%s&code_signature=%s&encrypted_key=%s&package_id=%s&from=sdk&redirect_uri=%s",
                        authorize.getAppId(),
                        URLEncoder.encode(codeSignature, "UTF-8"),
                        URLEncoder.encode(encryptedKey, "UTF-8"),
                        packageId,
                        "https://authorization-sdk-redirect-uri.example"
                );
            } else {
                requestUri = String.format("oauth://vendor.example/openapi/access_token?client_id=%s&code_signature=%s&package_id=%s&from=sdk&redirect_uri=%s",
                        authorize.getAppId(),
                        URLEncoder.encode(codeSignature, "UTF-8"),
                        packageId,
                        "https://authorization-sdk-redirect-uri.example"
                );
            }
            Logger.log("requestUri:" + requestUri);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the download, encryption or encoding steps returns without
            // setting a request URI.
            return authorize;
        }

        authorize.setRequestUri(requestUri);

        return authorize;
    }

    protected void deliverResult(OpenAuthorize authorize) {
        if (authorize == null) {
            return;
        }
        Activity activity = authorize.getActivity();
        if (activity == null) {
            return;
        }

        // The order of these checks decides which error code is reported: missing URI, then
        // missing app id, then target app not installed.
        if (TextUtils.isEmpty(authorize.getRequestUri())) {
            authorize.onErrorCallback(ErrorCode.EC_10002);
            return;
        }
        if (TextUtils.isEmpty(authorize.getAppId())) {
            authorize.onErrorCallback(ErrorCode.EC_10009);
            return;
        }
        try {
            String targetApp = authorize.getTargetApp();
            if (TextUtils.isEmpty(targetApp)) {
                // Falls back to a fixed default package when the caller set no target app.
                targetApp = "com.xiaomi.hm.health";
            }
            boolean installed = Utils.checkAppInstalled(activity, targetApp);
            if (!installed) {
                authorize.onErrorCallback(ErrorCode.EC_10014);
                return;
            }
            // The launch is reported as a success only if gotoScheme returns without throwing; any
            // exception in this block maps to EC_10010.
            Utils.gotoScheme(activity, targetApp, 10000, authorize.getRequestUri());
            Logger.log("launch success");
            AnalyticsReporter.report(activity, AuthEvents.EVENT_START_SUCCESS);
        } catch (Exception e) {
            authorize.onErrorCallback(ErrorCode.EC_10010);
            Logger.log("launch error");
        }
    }
}
