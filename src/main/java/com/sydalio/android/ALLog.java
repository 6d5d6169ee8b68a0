package com.sydalio.android;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * The log object that the bridge script calls as window.ALLog.
 */
final class ALLog {

    @JavascriptInterface
    public void debug(String message) {
        Log.d(ALInternal.TAG, message);
    }
}
