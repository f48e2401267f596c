/*
 * A TextView that also reads the custom UPText attributes. From layout attributes it takes a text
 * key and resolves it through LocalStrings. From layout attributes or a text-appearance style it
 * takes a colour and a pixel size. The constructor and setTextAppearance both hand their
 * TypedArray to applyTextAttributes and recycle it afterwards.
 */
package com.unionpay.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.LocalStrings;

/**
 * 支持UPText style的TextView，可替代TextView
 * 
 */
public class UPTextView extends TextView {

    public UPTextView(Context context) {
        this(context, null, 0);
    }

    public UPTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A view created in code with no attributes keeps the plain TextView defaults.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    ResourceUtils.getStyleable("UPText"));

            int textIndex = ResourceUtils.getStyleableIndex("UPText_text");
            String text = "";
            int count = a.getIndexCount();
            for (int i = 0; i < count; ++i) {
                int attr = a.getIndex(i);
                if (attr == textIndex) {
                    // Only the last UPText_text entry counts; its value is used as a key into
                    // LocalStrings, not shown as is.
                    text = a.getString(attr);
                }
            }
            // An absent or empty key leaves whatever text the standard attributes set in super.
            if (!TextUtils.isEmpty(text)) {
                setText(LocalStrings.getString(text));
            }
            // This must run before recycle, since the TypedArray cannot be used afterwards.
            applyTextAttributes(a);
            a.recycle();
        }
    }

    /**
     * Colour is set only when a textColor entry exists, and size only when it resolves to a
     * non-zero pixel value. For example, a textSize of 16px calls setTextSize(PX, 16), while no
     * entry leaves the current size unchanged.
     */
    final void applyTextAttributes(TypedArray a) {
        int res = 0;
        ColorStateList color = null;
        int count = a.getIndexCount();

        /**
         * 支持UPText style中的textColor,textSize属性
         */
        int sizeIndex = ResourceUtils.getStyleableIndex("UPText_textSize");
        int textColorIndex = ResourceUtils.getStyleableIndex("UPText_textColor");
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            if (attr == textColorIndex) {
                color = a.getColorStateList(attr);
            } else if (attr == sizeIndex) {
                res = a.getDimensionPixelSize(attr, res);
            }
        }

        // 应用字体颜色
        if (color != null)
            setTextColor(color);

        // 应用字体大小
        if (res != 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, res);

    }

    /**
     * The standard appearance is applied first, so the UPText colour and size from the same style
     * override it.
     */
    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        TypedArray a = getContext().obtainStyledAttributes(resId, ResourceUtils.getStyleable("UPText"));
        applyTextAttributes(a);
        a.recycle();
    }

}
