/*
 * String event identifiers passed to AnalyticsReporter.report, which sends each one as the
 * event_id of a single event.
 */
package com.normezo.android.oauth;

public class AuthEvents {

    public static final String EVENT_AUTH_START = "auth_start";
    public static final String EVENT_START_SUCCESS = "start_success";
    public static final String EVENT_AUTH_SUCCESS = "auth_success";
    public static final String EVENT_AUTH_FAILED = "auth_failed";
    public static final String EVENT_DOWNLOAD_URL = "download_url";
}
