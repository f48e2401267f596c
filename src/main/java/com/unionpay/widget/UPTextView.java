/*
 * Reads styled attributes from StyleableIds.attrIdsF, both in the XML constructor and in
 * setTextAppearance. Attribute index 0 is a string key whose LocalStrings value becomes the text,
 * index 2 is a color state list, and index 1 is a pixel size. A forced-focus switch makes
 * isFocused report true whatever the real focus state is.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

import com.unionpay.StyleableIds;
import com.unionpay.utils.LocalStrings;

/**
 * TextView that can take its text from a string key through LocalStrings and applies color and
 * size from StyleableIds.attrIdsF.
 */
public class UPTextView extends TextView {
    /**
     * No method here clears it; once enableForcedFocus runs, the view reports focus for the rest
     * of its life.
     */
    private boolean forcedFocus = false;

    public UPTextView(Context context) {
        this(context, null, 0);
    }

    public UPTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Only reached for inflated views; the code-only constructor passes null and skips all
            // custom attributes.
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.attrIdsF);

            int indexCount = a.getIndexCount();
            // Stays empty when attribute 0 is absent, in which case the text set by the superclass
            // constructor is kept.
            String index = "";
            for (int i = 0; i < indexCount; ++i) {
                int attr = a.getIndex(i);
                if (attr == 0) {
                    index = a.getString(attr);
                }
            }

            // The lookup result replaces any text that came from the standard text attribute.
            if (!TextUtils.isEmpty(index)) {
                setText(LocalStrings.getString(index));
            }

            applyAttributes(a);
            a.recycle();
        }
    }

    /**
     * Scans only the attributes actually present. A resolved size of 0 counts as unset, so an
     * explicit 0 leaves the size unchanged.
     */
    final void applyAttributes(TypedArray a) {
        ColorStateList color = null;
        int size = 0;
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int attr = a.getIndex(i);
            if (attr == 2) {
                color = a.getColorStateList(attr);
            } else if (attr == 1) {
                size = a.getDimensionPixelSize(attr, size);
            }
        }

        if (color != null) {
            setTextColor(color);
        }

        if (size != 0) {
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the resolved dimension is applied as raw
            // pixels.
            setTextSize(0, size);
        }
    }

    public final void enableForcedFocus() {
        forcedFocus = true;
    }

    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        return (forcedFocus) ? true : super.isFocused();
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);

        // Applied after the framework's own text appearance, so color and size from attrIdsF win
        // over it.
        TypedArray a = getContext().obtainStyledAttributes(resId, StyleableIds.attrIdsF);

        applyAttributes(a);
        a.recycle();
    }
}
