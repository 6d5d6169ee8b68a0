/*
 * Carries the Base64 key hash filled in by Utils.getSingInfo.
 */
package com.normezo.android.oauth.entity;

public class SingInfo {

    public String keyHash;
}
