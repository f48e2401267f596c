/*
 * A drop-down amount picker that shows its SelectorItem options in a SelectorDialog and records
 * the chosen one. A click on the selector closes any open dialog and opens a new one at the
 * current index. A click on one of its entries closes it, fills the edit text, stores the value
 * and code, and notifies the listener. setValue does the same bookkeeping by matching a value, but
 * it does not notify. selectedValue stays null until one of these paths runs, so isValid is false
 * right after construction even though selectedCode already holds the first option's code.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * 金额选择类
 */
public final class AmountItem extends UPItemRightSelector {
    /** 选择响应接口 */
    OnAmountChangeListener listener;
    /** 对话框标题 */
    String title;
    /** 支持的选择项列表 */
    SelectorItem[] options;
    /** 当前选择项的索引 */
    int selectedIndex;
    /** 选择对话框 */
    SelectorDialog dialog;
    /** 已选择项目的值 */
    String selectedValue;
    /** 已选择项目的编码 */
    String selectedCode;

    /**
     * 点击选择条目时的处理
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Each entry's tag must hold its Integer index into options, as the cast below requires.
        @Override
        public final void onClick(View v) {
            // 记录选择项的索引
            int index = (Integer) v.getTag();
            // 关闭对话框
            dialog.dismiss();
            // Dropping the reference lets the next selector click build a fresh dialog instead of
            // dismissing one that is already gone.
            dialog = null;
            // 设置标签,和选择值
            selectedIndex = index;
            SelectorItem item = options[index];
            // Shown text falls back to leftText when the option has no name; e.g. name "" and
            // leftText "100" shows "100".
            editText.setText(TextUtils.isEmpty(item.name) ? item.leftText : item.name);
            // 记录已选择项目的值和编码
            selectedValue = item.value;
            // The code is the option's rightText, and the listener receives this same string.
            selectedCode = item.rightText;
            // 通知监听器
            if (listener != null) {
                listener.onOptionSelected(index, selectedCode);
            }
        }
    };

    /**
     * 点击单选条目时的显示下拉菜单
     */
    private View.OnClickListener showDialogListener = new View.OnClickListener() {
        // The dialog title falls back to the item's own label text when no title was passed, and
        // selectedIndex marks the entry shown as current.
        @Override
        public final void onClick(View v) {
            // 清除已打开对话框
            if (dialog != null) {
                // Dismissing first keeps two dialogs from stacking if the selector is clicked
                // again while one is open.
                dialog.dismiss();
            }
            // 创建选择项对话框
            dialog = new SelectorDialog(getContext(), title != null ? title : textView.getText()
                    .toString(), options, selectedIndex, itemClickListener);
            // 显示对话框
            dialog.show();
        }
    };

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param title
     *            标题
     * @param hint
     *            提示
     * @param style
     *            样式
     * @param items
     *            选项列表
     */
    private AmountItem(Context context, String title, String hint, ItemStyle style,
            SelectorItem[] items) {
        super(context, title, hint, style);
        setSelectorClickListener(showDialogListener);
        options = items;
        // Enabled only with two or more options, so null, empty or single-option lists leave the
        // selector disabled.
        setEnabled(options != null && 1 < options.length);
        if ((options != null) && (options.length > 0)) {
            // Only the code is preset from the first option; selectedValue and the edit text stay
            // unset, so getValue returns null until a choice is made.
            selectedCode = options[0].rightText;
        }
    }

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param title
     *            标题
     * @param hint
     *            提示
     * @param items
     *            选项列表
     */
    public AmountItem(Context context, String title, String hint, SelectorItem[] items) {
        // The public constructor always uses the ROUND style.
        this(context, title, hint, ItemStyle.ROUND, items);
    }

    /**
     * 获取已选择的值
     */
    @Override
    public final String getValue() {
        return selectedValue;
    }

    /**
     * 设置选择响应事件
     * 
     * @param listener
     *            需要设置的选择响应事件
     */
    public final void setOnSelectedListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 获取已选择项的编码
     */
    public final String getSelectedCode() {
        return selectedCode;
    }

    /**
     * 设置已选择项的值
     * 
     * @param value
     *            已选择项的值
     */
    @Override
    public final void setValue(String value) {
        int index = 0;
        // Matching ignores case and the first match wins; with no match, the index, value, code
        // and text keep their previous state.
        for (SelectorItem item : options) {
            if (item.value.equalsIgnoreCase(value)) {
                selectedIndex = index;
                // The passed string is stored, not item.value, so setValue("abc") matching an
                // option "ABC" makes getValue return "abc".
                selectedValue = value;
                selectedCode = item.rightText;
                editText.setText(TextUtils.isEmpty(item.name) ? item.leftText : item.name);
                break;
            }
            index++;
        }
    }

    /**
     * 是否有值
     */
    @Override
    public final boolean isValid() {
        // Valid once a value was set by the dialog or by setValue; an empty value counts as
        // invalid.
        return !TextUtils.isEmpty(selectedValue);
    }

    @Override
    public final Object getRawValue() {
        return selectedValue;
    }

    /**
     * 视图从窗口中分离之后的操作-置空数据
     */
    @Override
    protected final void onDetachedFromWindow() {
        // References are dropped on detach; an open dialog is only forgotten here, not dismissed.
        listener = null;
        dialog = null;
        super.onDetachedFromWindow();
    }
}
