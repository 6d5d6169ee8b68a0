/*
 * Holds the sign-in state for one activity and hands itself to background tasks. startAuth passes
 * it to AuthStartTask, and onActivityResult passes the result to AuthResultTask. Its public
 * accessors, getAuthResults, setAuthResults and the two callback methods are what those tasks can
 * call on it. The callback must be set before results arrive, because both callback methods do
 * nothing while it is null. The decrypt password is static and shared by every instance.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Intent;

public class OpenAuthorize {

    /**
     * Null until setRandomPassword is called; the last value set applies to getAuthResults on
     * every instance.
     */
    private static String randomPassword;

    private Activity activity;

    private String appId;

    private String targetApp;

    private String customUri;

    private String requestUri;

    private boolean secret;

    private AuthCallback callback;

    private AuthResults authResults;

    public OpenAuthorize(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public static void setRandomPassword(String password) {
        randomPassword = password;
    }

    public void startAuth() {
        new AuthStartTask().execute(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new AuthResultTask(requestCode, resultCode, data).execute(this);
    }

    public AuthResults getAuthResults(int requestCode, int resultCode, Intent data) {
        // Any other request code gives null, so unrelated activity results forwarded here yield no
        // AuthResults.
        if (requestCode != 10000) {
            return null;
        }
        return new AuthResults(resultCode, data, randomPassword);
    }

    public void setAuthResults(AuthResults authResults) {
        this.authResults = authResults;
    }

    /**
     * Passes the value last given to setAuthResults, which is null if none was set.
     */
    public void onResultCallback() {
        if (callback != null) {
            callback.onResult(authResults);
        }
    }

    public void onErrorCallback(ErrorCode errorCode) {
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public String getCustomUri() {
        return customUri;
    }

    public void setCustomUri(String customUri) {
        this.customUri = customUri;
    }

    public String getRequestUri() {
        return requestUri;
    }

    public void setRequestUri(String requestUri) {
        this.requestUri = requestUri;
    }

    public boolean isSecret() {
        return secret;
    }

    public void setSecret(boolean secret) {
        this.secret = secret;
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }
}
