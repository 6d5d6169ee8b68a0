/*
 * String key names for authorization parameters and results. Interface fields are implicitly
 * public static final, so any class can read them as constants without implementing the interface.
 */
package com.normezo.android.oauth;

/**
 * <p>授权参数接口</p>
 */
public interface AuthParams {

    String CODE_SIGNATURE = "code_signature";

    String PACKAGE_ID = "package_id";

    String REDIRECT_URI = "redirect_uri";

    String ERROR_CODE = "error_code";

    String ERROR_MESSAGE = "error_message";

    String PAYLOAD = "payload";

    String ACCESS_TOKEN = "access_token";

    String REFRESH_TOKEN = "refresh_token";

    String EXPIRES_IN = "expires_in";

    String TOKEN_TYPE = "token_type";

    String REGION = "region";

    String ENCRYPTED_TOKEN_INFO = "encrypted_token_info";

    String CODE = "code";

    String MESSAGE = "message";
}
