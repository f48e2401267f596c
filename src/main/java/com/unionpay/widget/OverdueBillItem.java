/*
 * Single-choice version of the multi-bill list: at most one BillGroup is selected, tracked by
 * selectedIndex, where -1 means none. The constructor selects group 0. Each checkbox change clears
 * the previous selection, updates the flags, copies the toggled group's card, note, number and
 * bank fields, refreshes the adapter, then notifies the change listener and the
 * OnAmountSelectListener. getAmount and getRawValue read the group at selectedIndex.
 */
package com.unionpay.widget;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 账单单选项目
 */
public final class OverdueBillItem extends UPItemMultiBill {
    /** 金额选择监听 */
    OnAmountSelectListener listener;
    /** 选中项的索引 */
    int selectedIndex = -1;

    /** 已选择的账单名称 */
    String selectedName;
    /** 已选择的账单id */
    String selectedId;
    /** 已选择的账单号 */
    String selectedNumber;
    /** 已选择的账单银行列表项 */
    String selectedBank;
    /** 已选择的账单银行代码 */
    String selectedBankCode;
    /**
     * 复选框变更时的操作
     */
    private CheckChangeListener checkListener = new CheckChangeListener() {
        // The checkbox tag must hold the Integer index of its group.
        @Override
        public final void onCheckChanged(final UPCheckBox v, final boolean isChecked) {
            // 改变账单状态
            final int index = (Integer) v.getTag();
            if (isChecked) {
                // Checking a row clears the old row's flag, so one row at most is selected.
                // Unchecking the selected row leaves none, and unchecking another row leaves
                // selectedIndex as is.
                if (-1 != selectedIndex) {
                    billGroups[selectedIndex].selected = false;
                }
                selectedIndex = index;
            } else if (index == selectedIndex) {
                selectedIndex = -1;
            }
            final BillGroup billGroup = billGroups[index];
            // The details are copied from the toggled group even when it was unchecked, so after
            // an uncheck they still describe that group while isNoneSelected returns true.
            selectedName = billGroups[index].cardName;
            selectedId = billGroups[index].note;
            selectedNumber = billGroups[index].cardNumber;
            selectedBank = billGroups[index].bankName;
            selectedBankCode = billGroups[index].bankCode;
            // 设置账单选中状态
            billGroup.selected = isChecked;
            // 更新视图
            adapter.notifyDataSetChanged();
            // 调用金额变化的委托
            if (changeListener != null) {
                // Empty text and zero positions are passed; the call tells the change listener
                // that the total may have changed.
                changeListener.onTextChangedAt(editText, "", 0, 0, 0);
            }
            // 调用账单选择响应
            if (listener != null) {
                // The amount goes out as the double's string, e.g. 12.5 becomes "12.5", and is
                // sent on unchecks too.
                listener.onItemSelected(index, String.valueOf(billGroup.amount));
            }
        }
    };

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param groups
     *            账单组项
     * @param title
     *            主标题
     */
    public OverdueBillItem(Context context, BillGroup[] groups, String title) {
        super(context, groups, title);
        if (groups != null && groups.length > 0) {
            for (int i = 0; i < groups.length; i++) {
                // Any selection carried in the input is cleared before group 0 becomes the single
                // selection.
                billGroups[i].selected = false;
            }
            selectedIndex = 0;
            billGroups[0].selected = true;
            selectedName = billGroups[0].cardName;
            selectedId = billGroups[0].note;
            selectedNumber = billGroups[0].cardNumber;
            selectedBank = billGroups[0].bankName;
            selectedBankCode = billGroups[0].bankCode;
            // Refreshes the rows so group 0 shows as checked.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final double getAmount() {
        // The BigDecimal round trip returns the same double; e.g. a selected amount of 30.0 gives
        // 30.0, and no selection gives 0.
        return isNoneSelected() ? 0 : new BigDecimal(billGroups[selectedIndex].amount).doubleValue();
    }

    /**
     * 设置选择响应事件
     * 
     * @param listener
     *            需要设置的选择响应事件
     */
    public final void setOnSelectedListener(OnAmountSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected final CheckChangeListener getCheckListener() {
        return checkListener;
    }

    /**
     * 获取已选择的名称
     * 
     * @return 已选择的名称
     */
    public final String getSelectedName() {
        return selectedName;
    }

    /**
     * 获取已选择的ID
     * 
     * @return 已选择的ID
     */
    public final String getSelectedId() {
        return selectedId;
    }

    /**
     * 获取已选择的账单号
     * 
     * @return 已选择的账单号
     */
    public final String getSelectedNumber() {
        return selectedNumber;
    }

    /**
     * 获取已选择的银行名称
     * 
     * @return 已选择的银行名称
     */
    public final String getSelectedBank() {
        return selectedBank;
    }

    /**
     * 获取选择数据
     * 
     * @return 选择数据
     */
    @Override
    public final Object getRawValue() {
        // The selected group's id, or "0" when nothing is selected.
        return (-1 != selectedIndex) ? billGroups[selectedIndex].id : "0";
    }

    /**
     * 获取已选择的银行代码
     * 
     * @return 已选择的银行代码
     */
    public final String getSelectedBankCode() {
        return selectedBankCode;
    }

    /**
     * 无勾选返回true
     */
    @Override
    public final boolean isNoneSelected() {
        return (-1 == selectedIndex);
    }

    /**
     * 视图从窗口中分离之后的操作-置空数据
     */
    @Override
    protected final void onDetachedFromWindow() {
        // Only the amount listener is dropped here; the base class handles the rest.
        listener = null;
        super.onDetachedFromWindow();
    }
}
