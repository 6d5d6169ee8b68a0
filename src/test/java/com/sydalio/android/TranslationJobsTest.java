/*
 * Starts the example activity under the "de" qualifier and checks that text views, the options
 * menu with its submenu, and the bottom navigation show German titles. It also fires the WebView's
 * page-finished hook and then calls the native bridge object directly, as the page script would.
 * This covers defaults, arguments, plural rules, number formatting and group loading.
 */
package com.sydalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.app.MainActivity;
import com.example.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The example app in German: each translation job as the app runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class TranslationJobsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void textViewsShowTranslationsAndKeepUntranslatedText() {
        assertEquals("Willkommen", text(R.id.title));
        assertEquals("Dein Name", ((TextView) activity.findViewById(R.id.title)).getHint().toString());
        assertEquals("Guten Morgen", text(R.id.greeting));
        // Text with no translation stays as written.
        assertEquals("Sign in", text(R.id.sign_in));
    }

    @Test
    public void optionsMenuIsTranslatedWithItsSubmenu() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Einstellungen", menu.findItem(R.id.settings).getTitle().toString());
        assertEquals("Mehr", menu.findItem(R.id.more).getTitle().toString());
        // This item sits in the submenu under "more", so submenus must be translated too.
        assertEquals("Über", menu.findItem(R.id.about).getTitle().toString());
    }

    @Test
    public void bottomNavigationMenuIsTranslated() {
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        assertEquals("Start", menu.findItem(R.id.home).getTitle().toString());
        assertEquals("Profil", menu.findItem(R.id.profile).getTitle().toString());
    }

    @Test
    public void webViewRunsBridgeScriptAndNativeObjectsAnswerIt() {
        WebView webView = activity.findViewById(R.id.web);
        ShadowWebView shadowWebView = shadowOf(webView);
        // Calling the client's page-finished hook by hand is what makes the bridge script get
        // evaluated.
        shadowWebView.getWebViewClient().onPageFinished(webView, "about:blank");
        assertEquals(BridgeScript.bridgeScript, shadowWebView.getLastEvaluatedJavascript());
        assertNotNull(shadowWebView.getJavascriptInterface("ALLog"));

        SydalioNative bridge = (SydalioNative) shadowWebView.getJavascriptInterface("SydalioNative");
        assertEquals("Seite", bridge.getString("page_title", "Page"));
        assertEquals("Page", bridge.getString("missing", "Page"));
        // The two names are split at ";" and fill two text placeholders.
        assertEquals("Hallo Anna und Ben", bridge.getStringWithArguments("hello_name", "Anna;Ben", ";"));
        assertEquals("one", bridge.getPluralRuleForQuantity("1"));
        assertEquals("other", bridge.getPluralRuleForQuantity("3"));
        // Rule "other" selects the key "files[other]"; the default "x" is unused because that key
        // exists.
        assertEquals("3 Dateien", bridge.getStringWithArgumentsAndPluralRule("files", "3", ",", "other", "x"));
        // "4.5" becomes a Double for the float placeholder and is formatted with a German decimal
        // comma.
        assertEquals("4,5 Sterne", bridge.getStringWithArguments("rating", "4.5", ","));

        // The empty start list adds no names, so only "shop" is loaded.
        bridge.updateGroups("shop", "", ",", "updateGroupsCallback-1");
        // Idling runs the posted callback, so the reply script is the last one evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SydalioUpdateGroupsFinished('updateGroupsCallback-1', 'de');",
                shadowWebView.getLastEvaluatedJavascript());
        // "cart" resolves only after the "shop" group has been loaded.
        assertEquals("Warenkorb", bridge.getString("cart"));
    }
}
