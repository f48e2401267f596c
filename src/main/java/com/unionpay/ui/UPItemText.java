/*
 * Shows a read-only text value in a UPTextView with the base label hidden. applyValue sets the
 * text, and getText and getResultValue return it trimmed. onValueChanged is an empty hook that
 * subclasses can override.
 */
package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.unionpay.utils.ResourceUtils;

public class UPItemText extends UPItemBase {
    protected UPTextView textView;

    public UPItemText(Context context) {
        this(context, null);
    }

    public UPItemText(Context context, AttributeSet attrs) {
        this(context, attrs, null, null);
    }

    public UPItemText(Context context, String label, String value) {
        this(context, null, label, value);
    }

    public UPItemText(Context context, AttributeSet attrs, String label, String value) {
        super(context, attrs, label, value);
        textView = new UPTextView(context);
        textView.setTextAppearance(context, ResourceUtils.getResourceId("UPText.Medium.Black","style"));
        int padding = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_24", "dimen"));
        int margin = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
        // Left padding is zero; top, right and bottom use padding_24.
        textView.setPadding(0, padding, padding, padding);
        labelView.setVisibility(GONE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, param);
        // The item itself has no padding; spacing comes from the text view's padding.
        setPadding(0, 0, 0, 0);
    }

    public String getText() {
        return textView.getText().toString().trim();
    }

    public final void setTextPadding(int left, int right) {
        // Top and bottom padding are reset to zero along with the new left and right values.
        textView.setPadding(left, 0, right, 0);
    }

    @Override
    public void applyValue(String value) {
        textView.setText(value);
    }

    public void onValueChanged(String value) {
    }

    @Override
    public Object getResultValue() {
        return getText();
    }

    /**
     * Same result as getText, but final, so it is unaffected by subclasses that override getText.
     */
    public final String getTrimmedText() {
        return textView.getText().toString().trim();
    }
}
