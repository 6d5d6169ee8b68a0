/*
 * Sends HttpRequests on one background thread behind a lazily created shared instance. add returns
 * at once, requests run in the order they were added, and each outcome is only logged, with
 * nothing returned to the caller.
 */
package com.normezo.android.oauth.http;

import android.content.Context;

import com.normezo.android.oauth.log.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private static RequestQueue instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The context is ignored; the method is synchronized so that concurrent first calls still
     * create a single instance.
     */
    public static synchronized RequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void add(final HttpRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(request);
            }
        });
    }

    private void send(HttpRequest request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            if (request.contentType != null) {
                // Set before the headers, so a Content-Type header added through addHeader
                // replaces it.
                connection.setRequestProperty("Content-Type", request.contentType);
            }
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                // The body is always encoded as UTF-8, whatever the content type says.
                output.write(request.body.getBytes("UTF-8"));
                output.close();
            }
            // Reading the status code completes the exchange; the response body is never read.
            Logger.log("request " + request.url + " response " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Logger.warn("request " + request.url + " failed: " + e);
        }
    }
}
