/*
 * Process-wide translation store. init records the application context and the language of the
 * first locale, clears the map and loads the main group from a JSON asset. Lookups by name or by
 * resource id read that map and give null where no translation exists, so callers keep their
 * existing text. localizeMenu walks a menu resource's XML and sets translated titles on inflated
 * items. init must run first, because the other methods use the stored context.
 */
package com.sydalio.android;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

final class ALInternal {

    static final String TAG = "Sydalio";

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private static final ALInternal instance = new ALInternal();

    private Context context;

    private String language;

    private final Map<String, String> strings = new ConcurrentHashMap<String, String>();

    static ALInternal getInstance() {
        return instance;
    }

    /**
     * Walks the superclass chain by simple name, so a subclass of TextView matches "TextView", as
     * would any class with that simple name in another package.
     */
    static boolean isInstanceOfClassNamed(Class<?> clazz, String className) {
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            if (current.getSimpleName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    void init(Context context) {
        this.context = context.getApplicationContext();
        // Reads from the passed context; for a first locale of de-DE the language is "de".
        language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        strings.clear();
        loadGroups(Collections.singletonList("main"));
    }

    String getLanguage() {
        return language;
    }

    // Loads the translations of the given groups for the current language from the app's data file.
    void loadGroups(Collection<String> groups) {
        try {
            InputStream input = context.getAssets().open("sydalio.json");
            byte[] data = new byte[input.available()];
            input.read(data);
            input.close();
            // The expected shape is group, then language, then name to text, e.g.
            // {"main":{"de":{"page_title":"Seite"}}}.
            JSONObject file = new JSONObject(new String(data, "UTF-8"));
            for (String group : groups) {
                JSONObject groupStrings = file.optJSONObject(group);
                JSONObject translations = groupStrings == null ? null : groupStrings.optJSONObject(language);
                // A missing group or language is skipped without a warning.
                if (translations == null) {
                    continue;
                }
                Iterator<String> names = translations.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    // A later group overwrites an earlier group's entry of the same name; an
                    // exception stops loading but keeps the strings already stored.
                    strings.put(name, translations.getString(name));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "translations not loaded: " + e);
        }
    }

    String getString(String name) {
        return strings.get(name);
    }

    String getString(int resId) {
        try {
            // Maps the id to its entry name, so R.string.page_title looks up "page_title"; an
            // unknown id such as 0 throws inside and gives null.
            return getString(context.getResources().getResourceEntryName(resId));
        } catch (Exception e) {
            return null;
        }
    }

    void localizeMenu(int menuRes, Menu menu, boolean withSubMenus) {
        XmlResourceParser parser = context.getResources().getXml(menuRes);
        try {
            int menuDepth = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The end tag is counted before start tags are checked, so items of the root menu
                // sit at depth 1 and items of a submenu at depth 2, which withSubMenus false
                // skips.
                if (event == XmlPullParser.END_TAG && "menu".equals(parser.getName())) {
                    menuDepth--;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("menu".equals(parser.getName())) {
                    menuDepth++;
                } else if ("item".equals(parser.getName()) && (withSubMenus || menuDepth == 1)) {
                    String title = getString(parser.getAttributeResourceValue(ANDROID_NS, "title", 0));
                    MenuItem item = menu.findItem(parser.getAttributeResourceValue(ANDROID_NS, "id", 0));
                    if (title != null && item != null) {
                        item.setTitle(title);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "menu not localized: " + e);
        } finally {
            parser.close();
        }
    }
}
