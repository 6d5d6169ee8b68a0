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
    public final InflateResult intercept(Interceptor.Chain chain) {
        InflateResult inflateResult = chain.proceed(chain.request());
        View view = inflateResult.view();
        AttributeSet attrs = inflateResult.attrs();
        inflateResult.context();
        if (view != null ? isBottomNavigationView(view) : false) {
            if (attrs != null) {
                for (int i = 0; i < attrs.getAttributeCount(); i++) {
                    attrs.getAttributeValue(i);
                    String attribute = attrs.getAttributeName(i);
                    switch (attribute.hashCode()) {
                        case 3347807:
                            if (attribute.equals("menu")) {
                                try {
                                    int restoredMenuId = attrs.getAttributeResourceValue(i, 0);
                                    Method methodGetMenu = view.getClass().getMethod("getMenu", new Class[0]);
                                    Menu menu = (Menu) methodGetMenu.invoke(view, new Object[0]);
                                    Sydalio.localizeBottomNavigationMenu(restoredMenuId, menu);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                    }
                }
            }
        }
        return inflateResult;
    }
}
