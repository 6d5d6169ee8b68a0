/*
 * Error codes passed to AuthCallback.onError through OpenAuthorize.onErrorCallback.
 */
package com.normezo.android.oauth;

public enum ErrorCode {
    EC_10002,
    EC_10009,
    EC_10010,
    EC_10014
}
