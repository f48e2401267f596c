/*
 * Builds a frame that stacks a stretched image behind a single-line label, with both children
 * centred in the frame. The constructor adds the image first and the text second, so the text is
 * drawn on top. The label's colour and size come from a named style, which applyStyle reads while
 * the frame is being constructed.
 */
package com.unionpay.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.unionpay.utils.ResourceUtils;

/**
 * 带背景图片、文字的视图
 * 
 */
public class UPTextImageView extends FrameLayout {
    private Context context;

    private TextView textView;

    private ImageView imageView;

    public UPTextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPTextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.setFocusable(false);

        // 背景图片
        imageView = new ImageView(this.context);
        // The id is taken from the view's hashCode() rather than from a declared resource id.
        imageView.setId(imageView.hashCode());
        // FIT_XY stretches the picture to the image view's bounds without keeping its aspect
        // ratio.
        imageView.setScaleType(ScaleType.FIT_XY);
        // These parameters are reused for the text below, so both children are wrap-content and
        // centred.
        LayoutParams layParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layParams.gravity = Gravity.CENTER;
        this.addView(imageView, layParams);

        // 文字
        textView = new TextView(this.context);
        textView.setSingleLine();
        textView.setId(textView.hashCode());
        // This must run after textView is created, because applyStyle writes into it.
        applyStyle(ResourceUtils.getResourceId("UPEdit.Large.White", "style"));
        int padding = context.getResources().getDimensionPixelSize(
                ResourceUtils.getResourceId("padding_14", "dimen"));
        textView.setPadding(padding, padding, padding, padding);
        this.addView(textView, layParams);
    }

    /**
     * 
     * 应用UPText样式
     * 
     * @param style
     */
    private void applyStyle(int style) {
        // 颜色字体样式放在UPText style中
        textView.setTextAppearance(context, style);

        // The same style is read again against the UPText styleable to pick up its custom
        // textColor and textSize, which the platform text appearance does not read.
        TypedArray a = getContext().obtainStyledAttributes(style, ResourceUtils.getStyleable("UPText"));
        int res = 0;
        ColorStateList color = null;
        int count = a.getIndexCount();

        int sizeIndex = ResourceUtils.getStyleableIndex("UPText_textSize");
        int textColorIndex = ResourceUtils.getStyleableIndex("UPText_textColor");
        // Only entries present in the style are visited. The size stays 0 when absent, and 0 means
        // the size set by the text appearance is kept.
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            if (attr == textColorIndex) {
                color = a.getColorStateList(attr);
            } else if (attr == sizeIndex) {
                res = a.getDimensionPixelSize(attr, res);
            }
        }
        a.recycle();

        // 应用字体颜色
        if (color != null)
            textView.setTextColor(color);

        // 应用字体大小
        if (res != 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res);
    }

    protected void onDetachedFromWindow() {
        // applyStyle passes this field to setTextAppearance, so it must not run after detach.
        context = null;
        super.onDetachedFromWindow();
    }

}
