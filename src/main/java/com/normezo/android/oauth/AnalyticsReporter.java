/*
 * Builds a JSON analytics payload and posts it. The payload holds a "client" object describing the
 * app and device, and an "events" array holding one event. The static report method drives the
 * whole path: the constructor fills the client block, addEvent fills the events, the payload is
 * serialized, and a POST is queued on the shared RequestQueue. Exceptions while building JSON are
 * swallowed, so a payload can lack parts, but report does not throw from those steps.
 */
package com.normezo.android.oauth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.normezo.android.oauth.log.Logger;
import com.normezo.android.oauth.http.HttpRequest;
import com.normezo.android.oauth.http.RequestQueue;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsReporter {

    /**
     * Global switch read by report; when false, no payload is built and nothing is queued.
     */
    public static boolean enabled = true;

    private static final String ANALYTICS_URL = "https://api-analytics.vendor.example/api/analytics/collect";
    private JSONObject payload = new JSONObject();

    public String toJson() {
        return payload.toString();
    }

    public static void report(Context context, String eventId) {
        if (enabled) {
            AnalyticsReporter reporter = new AnalyticsReporter(context);
            reporter.addEvent(eventId);
            // toJson runs twice, once for the log and once for the body; both give the same text
            // because nothing changes the payload in between.
            Logger.log(reporter.toJson());
            HttpRequest request = new HttpRequest("POST", ANALYTICS_URL);
            request.setContentType("application/json");
            request.addHeader("Cache-Control", "no-cache");
            request.setBody(reporter.toJson());
            // Sending is handed to the queue, so report returns without waiting for a response.
            RequestQueue.getInstance(context).add(request);
        }
    }

    public void addEvent(String eventId) {
        try {
            JSONArray events = buildEvents(eventId);
            // putOpt replaces any existing "events" entry, so calling addEvent twice keeps only
            // the last event.
            payload.putOpt("events", events);
        } catch (Exception e) {

        }
    }

    public AnalyticsReporter(Context context) {
        try {
            JSONObject client = new JSONObject();
            client.putOpt("package_name", context.getPackageName());
            client.putOpt("device_name", Build.MODEL);
            client.putOpt("os_version", Build.VERSION.RELEASE);
            client.putOpt("app_version", Utils.getVersionName(context));
            String country = Locale.getDefault().getCountry();
            // Joins language and country, e.g. "en" and "US" give "en_US"; with no country set the
            // value becomes "en_".
            client.putOpt("locale", Locale.getDefault().getLanguage() + "_" + country);
            client.putOpt("language", Locale.getDefault().getLanguage());
            payload.put("client", client);
        } catch (Exception e) {

        }
    }

    public JSONArray buildEvents(String eventId) {
        return createEvent(eventId, null);
    }

    public JSONArray createEvent(String eventId, String eventValue) {
        JSONArray events = new JSONArray();
        JSONObject event = new JSONObject();
        try {
            event.putOpt("category", "ads.account.third");
            // Seconds since the epoch as a string; integer division drops the milliseconds, e.g.
            // 12345678 ms becomes "12345".
            event.putOpt("event_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            event.putOpt("event_timezone", TimeZone.getDefault().getID());
            // A null or empty value falls back to "1"; buildEvents always passes null, so its
            // events carry "1".
            event.putOpt("event_value", TextUtils.isEmpty(eventValue) ? "1" : eventValue);
            event.putOpt("event_id", eventId);
            event.putOpt("token", "YOUR_ANALYTICS_TOKEN");
        } catch (Exception e) {

        }

        events.put(event);
        return events;
    }
}
