/*
 * Turns an activity result into a map of strings. String extras are copied first; then an
 * encrypted token-info extra, if there is one, is decrypted with the given password and parsed as
 * JSON, and the listed token fields are copied over. Lookups and hasError read only this map and
 * the stored result code.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.normezo.android.oauth.crypto.AesCrypto;
import com.normezo.android.oauth.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthResults {

    private static final String[] TOKEN_INFO_KEYS = {
            AuthParams.ACCESS_TOKEN, AuthParams.REFRESH_TOKEN, AuthParams.EXPIRES_IN,
            AuthParams.TOKEN_TYPE, AuthParams.REGION
    };

    private int resultCode;

    private Map<String, String> values = new HashMap<String, String>();

    AuthResults(int resultCode, Intent data, String randomPassword) {
        this.resultCode = resultCode;
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Non-string extras are dropped, so getString gives null for an int extra.
                if (value instanceof String) {
                    values.put(key, (String) value);
                }
            }
        }
        String info = values.get(AuthParams.ENCRYPTED_TOKEN_INFO);
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            JSONObject tokenInfo = new JSONObject(new String(AesCrypto.decrypt(info.getBytes(), randomPassword)));
            for (String key : TOKEN_INFO_KEYS) {
                if (tokenInfo.has(key)) {
                    // Overwrites any extra with the same key; org.json coerces numbers, so a
                    // numeric 3600 reads back as "3600".
                    values.put(key, tokenInfo.getString(key));
                }
            }
        } catch (Exception e) {
            // After a decrypt or parse failure the map holds the extras plus any fields already
            // copied.
            Logger.warn("token info decrypt failed: " + e);
        }
    }

    public String getString(String key) {
        return values.get(key);
    }

    public boolean hasError() {
        return resultCode != Activity.RESULT_OK || values.containsKey(AuthParams.ERROR_CODE);
    }
}
