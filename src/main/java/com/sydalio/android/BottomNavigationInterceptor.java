/*
 * Localizes the menu of a bottom navigation view as it is inflated. The rest of the inflation
 * chain builds the view first. If the result is a FrameLayout that passes the class-name check and
 * its XML carries a menu attribute, the menu resource id and the view's live Menu go to
 * Sydalio.localizeBottomNavigationMenu.
 */
package com.sydalio.android;

import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

public final class BottomNavigationInterceptor implements Interceptor {

    private static boolean isBottomNavigationView(View view) {
        if (view instanceof FrameLayout) {
            return ALInternal.isInstanceOfClassNamed(view.getClass(), "BottomNavigationView");
        }
        return false;
    }

    @Override
    public InflateResult intercept(Interceptor.Chain chain) {
        // The chain must run first, because there is no view to inspect until it has been built.
        InflateResult inflateResult = chain.proceed(chain.request());
        View view = inflateResult.view();
        AttributeSet attrs = inflateResult.attrs();
        if (view != null && isBottomNavigationView(view)) {
            if (attrs != null) {
                for (int i = 0; i < attrs.getAttributeCount(); i++) {
                    String attribute = attrs.getAttributeName(i);
                    if (attribute.equals("menu")) {
                        try {
                            // This gives 0 when the attribute holds no resource reference.
                            int menuId = attrs.getAttributeResourceValue(i, 0);
                            // The view is typed only as View, so getMenu is found on its runtime
                            // class through reflection. Any failure here, including a missing
                            // method, is printed, and the inflate result is still returned
                            // unchanged.
                            Method methodGetMenu = view.getClass().getMethod("getMenu");
                            Menu menu = (Menu) methodGetMenu.invoke(view);
                            Sydalio.localizeBottomNavigationMenu(menuId, menu);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        return inflateResult;
    }
}
