/*
 * Localizes TextView strings during inflation, after the rest of the chain has built the view. It
 * scans the view's XML attributes for resource references and passes the referenced ids to
 * Sydalio.setText or Sydalio.setHint. A text or hint attribute is forwarded directly. A style
 * attribute is resolved as a style resource, and its own text and hint ids are forwarded if
 * present. Other views and other attribute names leave the result untouched.
 */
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
    public InflateResult intercept(Interceptor.Chain chain) {
        InflateResult inflateResult = chain.proceed(chain.request());
        View view = inflateResult.view();
        AttributeSet attrs = inflateResult.attrs();
        Context context = inflateResult.context();

        if (!(view instanceof TextView)) {
            return inflateResult;
        }
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String value = attrs.getAttributeValue(i);

                // Only values starting with @ are resource references, so literal text stays
                // exactly as it was inflated.
                if (null != value && value.startsWith("@")) { // get the resID of attributes: text / hint / style
                    String attribute = attrs.getAttributeName(i);
                    switch (attribute) {

                        case "text":
                        case "android:text":
                            int textId = attrs.getAttributeResourceValue(i, 0);
                            Sydalio.setText(view, textId);
                            break;

                        case "hint":
                        case "android:hint":
                            int hintId = attrs.getAttributeResourceValue(i, 0);
                            Sydalio.setHint(view, hintId);
                            break;

                        case "style":
                            int styleId = attrs.getAttributeResourceValue(i, 0);
                            TypedArray ta = context.obtainStyledAttributes(styleId,
                                    new int[] { android.R.attr.text, android.R.attr.hint });
                            // The -1 fallback marks an attribute the style does not set, and the >
                            // 0 checks below skip it. Indices 0 and 1 follow the order of the int
                            // array passed above.
                            int styleTextId = ta.getResourceId(0, -1);
                            int styleHintId = ta.getResourceId(1, -1);

                            if (styleTextId > 0) {
                                Sydalio.setText(view, styleTextId);
                            }
                            if (styleHintId > 0) {
                                Sydalio.setHint(view, styleHintId);
                            }
                            // This hands the TypedArray back for reuse, so it must not be read
                            // after this line.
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
