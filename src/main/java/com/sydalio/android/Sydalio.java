/*
 * Static entry points of the translation library. init must run first: it sets up the shared store
 * and installs ViewPump with its view interceptors. The other methods apply the stored
 * translations to views, menus and web pages.
 */
package com.sydalio.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPump;

public final class Sydalio {

    public static void init(Context context) {
        ALInternal.getInstance().init(context);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new TextViewAttributeInterceptor())
                .addInterceptor(new BottomNavigationInterceptor())
                .build());
    }

    /**
     * With no translation it returns before the cast, so a view that is not a TextView fails only
     * when a translation exists.
     */
    public static void setText(View view, int resId) {
        String text = ALInternal.getInstance().getString(resId);
        if (text != null) {
            ((TextView) view).setText(text);
        }
    }

    public static void setHint(View view, int resId) {
        String hint = ALInternal.getInstance().getString(resId);
        if (hint != null) {
            ((TextView) view).setHint(hint);
        }
    }

    public static void localizeBottomNavigationMenu(int menuRes, Menu menu) {
        // False leaves the items of nested menus untranslated.
        ALInternal.getInstance().localizeMenu(menuRes, menu, false);
    }

    public static MenuInflater getMenuInflater(Context context, MenuInflater inflater) {
        return new WrappingMenuInflater(context, inflater);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void localizeWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // The names given here become window globals that the page's scripts can call.
        webView.addJavascriptInterface(new SydalioNative(webView), "SydalioNative");
        webView.addJavascriptInterface(new ALLog(), "ALLog");
        // Replaces any WebViewClient already set; the script runs after every page load, reloads
        // included, and its result is ignored.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(BridgeScript.bridgeScript, null);
            }
        });
    }
}
