package com.sydalio.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

final class TextViewAttributeInterceptor implements Interceptor {

    @Override
    public final InflateResult intercept(Interceptor.Chain chain) {
        InflateResult inflateResult = chain.proceed(chain.request());
        View view = inflateResult.view();
        AttributeSet attrs = inflateResult.attrs();
        Context context = inflateResult.context();

        if (!(view instanceof TextView)) {
            return inflateResult;
        }
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String str = attrs.getAttributeValue(i);

                if (null != str && str.startsWith("@") ) { // get the resID of attributes: text / hint / style
                    String attribute = attrs.getAttributeName(i);
                    switch (attribute) {

                        case "text":
                        case "android:text":
                            int restoredTextId = attrs.getAttributeResourceValue(i, 0);
                            Sydalio.setText(view, restoredTextId);
                            break;

                        case "hint":
                        case "android:hint":
                            int restoredHintId = attrs.getAttributeResourceValue(i, 0);
                            Sydalio.setHint(view, restoredHintId);
                            break;

                        case "style":
                            int styleId = attrs.getAttributeResourceValue(i, 0);
                            TypedArray ta = context.obtainStyledAttributes(styleId,
                                    new int[] { android.R.attr.text, android.R.attr.hint });
                            int id1 = ta.getResourceId(0, -1);
                            int id2 = ta.getResourceId(1, -1);

                            if (id1 > 0) {
                                Sydalio.setText(view, id1);
                            }
                            if (id2 > 0) {
                                Sydalio.setHint(view, id2);
                            }
                            ta.recycle();

                            break;

                        default:
                            break;
                    }
                }
            }
        }
        return inflateResult;
    }
}
