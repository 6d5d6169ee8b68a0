/*
 * Demo screen that wires both libraries into one activity. attachBaseContext sets up the
 * translation state and wraps the context with ViewPump, onCreate loads a translatable WebView
 * page and sets up sign-in, and menus go through a translating inflater. A sign-in starts at the
 * button's OpenAuthorize.startAuth, comes back through onActivityResult and ends in the callback,
 * which writes a token or an error into the result view.
 */
package com.example.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.normezo.android.oauth.AuthCallback;
import com.normezo.android.oauth.AuthParams;
import com.normezo.android.oauth.AuthResults;
import com.normezo.android.oauth.ErrorCode;
import com.normezo.android.oauth.OpenAuthorize;
import com.sydalio.android.Sydalio;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The example app: translations through Sydalio, and sign-in through OpenAuthorize.
 */
public class MainActivity extends Activity {

    static final String APP_ID = "example-app-id";

    private OpenAuthorize authorize;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before the base context is wrapped and before any layout is inflated, so the
        // translations and the view interceptors exist when views are created.
        Sydalio.init(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebView webView = findViewById(R.id.web);
        // Must come before loadData, so that the WebViewClient it installs sees this page finish
        // and evaluates the bridge script on it.
        Sydalio.localizeWebView(webView);
        webView.loadData("<p sydalio-text=\"page_title\">Page</p>", "text/html", "UTF-8");

        final TextView result = findViewById(R.id.result);
        authorize = new OpenAuthorize(this, APP_ID);
        authorize.setCallback(new AuthCallback() {
            @Override
            public void onResult(AuthResults results) {
                // A result that is not RESULT_OK and has no error-code extra, such as a plain
                // cancel, gives null here, which leaves the view empty.
                result.setText(results.hasError()
                        ? results.getString(AuthParams.ERROR_CODE)
                        : results.getString(AuthParams.ACCESS_TOKEN));
            }

            @Override
            public void onError(ErrorCode errorCode) {
                result.setText(errorCode.name());
            }
        });
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authorize.startAuth();
            }
        });
    }

    @Override
    public MenuInflater getMenuInflater() {
        return Sydalio.getMenuInflater(this, super.getMenuInflater());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        authorize.onActivityResult(requestCode, resultCode, data);
    }
}
