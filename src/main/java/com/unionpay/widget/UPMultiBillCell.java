package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.R;

/**
 * Bill group row of a UPItemMultiBill: a check box labelled with the group title (its tag is the
 * group index) above a divider.
 */
public final class UPMultiBillCell extends LinearLayout {
    private final UPCheckBox checkBox;
    private final View divider;

    public UPMultiBillCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        checkBox = new UPCheckBox(context);
        int pad = getResources().getDimensionPixelSize(R.dimen.padding_20);
        checkBox.setPadding(pad, pad, pad, pad);
        addView(checkBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundResource(R.drawable.list_divider);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setCheckListener(CheckChangeListener listener) {
        checkBox.setCheckChangeListener(listener);
    }

    public void setGroupIndex(int index) {
        checkBox.setTag(index);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setTitle(String title) {
        checkBox.setLabel(title);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
