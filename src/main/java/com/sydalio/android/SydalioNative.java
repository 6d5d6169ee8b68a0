/*
 * Serves the page's translation requests, as the object the bridge script calls as
 * window.SydalioNative. Each lookup goes through the shared ALInternal instance, and a missing key
 * falls back to the caller's default. Argument lists arrive as one string cut at a literal
 * splitter; numeric placeholders get their text converted to numbers before String.format runs. A
 * plural rule picks a variant of a key, and group loading replies to the page through a posted
 * script call.
 */
package com.sydalio.android;

import android.icu.text.PluralRules;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The native object that the bridge script calls as window.SydalioNative.
 */
final class SydalioNative {

    /**
     * Group 1 captures an explicit "n$" argument index and group 2 the conversion letter; flags,
     * width and precision are matched only so that they are skipped.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?[-#+ 0,(]*\\d*(?:\\.\\d+)?([a-zA-Z%])");

    private final WebView webView;

    SydalioNative(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String getString(String key) {
        return getString(key, null);
    }

    @JavascriptInterface
    public String getString(String key, String defaultValue) {
        String value = ALInternal.getInstance().getString(key);
        return value != null ? value : defaultValue;
    }

    @JavascriptInterface
    public String getStringWithArguments(String key, String args, String splitter) {
        return getStringWithArguments(key, args, splitter, null);
    }

    /**
     * Returns the stored or default text unformatted when either it or args is null. Otherwise
     * args is split on the splitter taken literally (Pattern.quote), so a splitter such as "." is
     * not read as a regex.
     */
    @JavascriptInterface
    public String getStringWithArguments(String key, String args, String splitter, String defaultValue) {
        String value = getString(key, defaultValue);
        if (value == null || args == null) {
            return value;
        }
        return String.format(value, toFormatArguments(value, args.split(Pattern.quote(splitter))));
    }

    // The page passes every argument as text: placeholders that format numbers get them as numbers
    private static Object[] toFormatArguments(String format, String[] args) {
        Object[] values = Arrays.copyOf(args, args.length, Object[].class);
        Matcher matcher = PLACEHOLDER.matcher(format);
        for (int next = 0; matcher.find(); ) {
            char conversion = matcher.group(2).charAt(0);
            // "%%" and "%n" consume no argument, so they must not advance next.
            if (conversion == '%' || conversion == 'n') {
                continue;
            }
            // An explicit "2$" maps to index 1 without moving next. Only unindexed placeholders
            // take the running position.
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (index < args.length && "doxX".indexOf(conversion) >= 0) {
                values[index] = Long.valueOf(args[index].trim());
            } else if (index < args.length && "eEfgGaA".indexOf(conversion) >= 0) {
                values[index] = Double.valueOf(args[index].trim());
            }
        }
        return values;
    }

    @JavascriptInterface
    public String getStringWithArgumentsAndPluralRule(String key, String args, String splitter, String pluralRule) {
        return getStringWithArgumentsAndPluralRule(key, args, splitter, pluralRule, null);
    }

    @JavascriptInterface
    public String getStringWithArgumentsAndPluralRule(String key, String args, String splitter, String pluralRule,
                                                      String defaultValue) {
        // The plural variant is stored under the key with the rule in brackets, so "files" with
        // "other" looks up "files[other]".
        return getStringWithArguments(key + "[" + pluralRule + "]", args, splitter, defaultValue);
    }

    @JavascriptInterface
    public String getPluralRuleForQuantity(String quantity) {
        Locale locale = new Locale(ALInternal.getInstance().getLanguage());
        // Returns the CLDR keyword ("one", "other" and so on) for the current language. A quantity
        // that isn't a number throws NumberFormatException.
        return PluralRules.forLocale(locale).select(Double.parseDouble(quantity));
    }

    @JavascriptInterface
    public void updateGroups(String groups, String groupsStart, String splitter, final String callbackMethod) {
        List<String> names = new ArrayList<String>();
        // Both lists are merged in order; a null or empty list adds no names.
        for (String list : new String[] { groups, groupsStart }) {
            if (list != null && !list.isEmpty()) {
                for (String name : list.split(Pattern.quote(splitter))) {
                    names.add(name);
                }
            }
        }
        final ALInternal internal = ALInternal.getInstance();
        internal.loadGroups(names);
        // Loading finishes on the calling thread first. The callback script is posted to the
        // WebView's thread, and evaluateJavascript has to run there.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("SydalioUpdateGroupsFinished('" + callbackMethod + "', '"
                        + internal.getLanguage() + "');", null);
            }
        });
    }
}
