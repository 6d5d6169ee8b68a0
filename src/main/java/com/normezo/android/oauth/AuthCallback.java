/*
 * Receives the outcome of a sign-in started through OpenAuthorize.
 */
package com.normezo.android.oauth;

public interface AuthCallback {

    void onResult(AuthResults results);

    void onError(ErrorCode errorCode);
}
