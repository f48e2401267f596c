/*
 * Lays out credit bill entries as a two-column table: a vertical column of labels and, after a
 * fixed margin to its right, a vertical column of values. setBills adds one text view to each
 * column per bill, so a bill's label and value share the same child index. clear empties both
 * columns and the stored list. The text color is read when each view is created, so setTextColor
 * affects only bills added after it.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.network.model.UPCreditBillInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡账单信息展示用表格样式布局
 */
public class UPCreditBillAlignListLayout extends LinearLayout {

    private List<UPCreditBillInfo> billList;
    private LinearLayout labelColumn;
    private LinearLayout valueColumn;
    private int textColor;

    public UPCreditBillAlignListLayout(Context context) {
        this(context, null);
    }

    public UPCreditBillAlignListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        billList = new ArrayList<UPCreditBillInfo>();

        labelColumn = new LinearLayout(getContext());
        valueColumn = new LinearLayout(getContext());
        // The text color is white until setTextColor is called.
        this.textColor = getResources().getColor(R.color.white);

        labelColumn.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        labelColumn.setOrientation(LinearLayout.VERTICAL);
        labelColumn.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The left margin on the value column is the gap between the two columns.
        llp.setMargins(getResources().getDimensionPixelSize(R.dimen.padding_30),
                0, 0, 0);
        valueColumn.setLayoutParams(llp);
        valueColumn.setOrientation(LinearLayout.VERTICAL);
        valueColumn.setGravity(Gravity.CENTER_VERTICAL);

        addView(labelColumn);
        addView(valueColumn);
    }

    /**
     * 构造布局中的文字视图
     * 
     * @param text
     *            要展示的文字
     */
    private View createTextView(String text) {
        UPTextView textView = new UPTextView(getContext());
        textView.setTextAppearance(getContext(), R.style.UPText);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int marginPx = getResources().getDimensionPixelSize(R.dimen.padding_5);
        // Each row gets the same top and bottom margin in both columns.
        lp.setMargins(0, marginPx, 0, marginPx);
        textView.setLayoutParams(lp);
        textView.setText(text);
        textView.setTextColor(this.textColor);
        
        return textView;
    }

    /** 清空账单重新绑定 */
    public final void clear() {
        // The list and both columns are emptied together, so isEmpty matches what is shown.
        billList.clear();
        labelColumn.removeAllViews();
        valueColumn.removeAllViews();
    }

    public final void setTextColor(int textColor) {
        // Views already created keep their old color.
        this.textColor = textColor;
    }

    /** 为布局构造账单列表 */
    public final void setBills(List<UPCreditBillInfo> bills) {
        // Bills are appended to the list, so callers call clear() first when replacing them. The
        // loop adds rows only for the bills passed in, so existing rows are kept once.
        billList.addAll(bills);
        for (UPCreditBillInfo bill : bills) {
            labelColumn.addView(createTextView(bill.getLabel()));
            valueColumn.addView(createTextView(bill.getValue()));
        }
    }

    /** 判断是否为空 */
    public final boolean isEmpty() {
        // Reflects the stored list, which grows with each setBills call and is emptied only by
        // clear.
        return billList.size() == 0;
    }

}
