/*
 * Handles the result returned to an activity after authorization: it parses the result off the
 * main thread and delivers it on the main thread. The background step gets the result from
 * OpenAuthorize, stores it back on that object, and reports success or failure to analytics.
 * onPostExecute then fires the result callback only when a non-null OpenAuthorize came back.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.normezo.android.oauth.log.Logger;

public class AuthResultTask extends AsyncTask<OpenAuthorize, Void, OpenAuthorize> {

    @Override
    protected OpenAuthorize doInBackground(OpenAuthorize... params) {

        return buildResult(params);
    }

    @Override
    protected void onPostExecute(OpenAuthorize authorize) {

        deliverResult(authorize);
    }

    /**
     * The request code, result code and data are captured at construction because execute only
     * accepts OpenAuthorize arguments.
     */
    private int requestCode;

    private int resultCode;

    private Intent data;

    public AuthResultTask(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    protected OpenAuthorize buildResult(OpenAuthorize... params) {
        // At least one OpenAuthorize must be passed to execute; only the first one is used.
        if (params == null || params.length <= 0) {
            throw new IllegalArgumentException("params error");
        }

        OpenAuthorize authorize = params[0];
        Activity activity = authorize.getActivity();
        if (activity == null) {
            Logger.log("results---activity is null");
            // Returning null makes deliverResult skip the callback, so the caller gets no
            // notification in this case.
            return null;
        }
        AuthResults results = authorize.getAuthResults(requestCode, resultCode, data);
        if (results == null) {
            Logger.log("results---auth result is null");
            return null;
        }
        // Stored before the callback so that onResultCallback can read it.
        authorize.setAuthResults(results);
        if (results.hasError()) {
            AnalyticsReporter.report(activity, AuthEvents.EVENT_AUTH_FAILED);
        } else {
            AnalyticsReporter.report(activity, AuthEvents.EVENT_AUTH_SUCCESS);
        }
        return authorize;
    }

    protected void deliverResult(OpenAuthorize authorize) {
        if (authorize == null) {
            Logger.log("results---authorize is null");
            return;
        }
        authorize.onResultCallback();
    }

}
