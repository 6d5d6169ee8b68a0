/*
 * Describes one HTTP call; RequestQueue.send, in the same package, reads its fields directly.
 */
package com.normezo.android.oauth.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    final String method;

    final String url;

    String contentType;

    /**
     * Keeps headers in insertion order for sending; adding a name again replaces its value.
     */
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    String body;

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(String body) {
        this.body = body;
    }
}
