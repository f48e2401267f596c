/*
 * Expandable-list adapter that reads a UPItemMultiBill's billGroups directly. It shows one group
 * row per BillGroup plus a final row with the total amount, and a group's BillItem details as its
 * child rows. Bill rows are UPMultiBillCell layouts that get the bill's check listener. The total
 * row is a UPItemText that formats bill.getAmount() each time it is bound. getChild and getGroup
 * return null and all ids are 0, so views are built from positions alone.
 */
package com.unionpay.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

/**
 * 多笔账单列表适配器
 */
public final class MultiBillAdapter extends BaseExpandableListAdapter {
    /** 来自创建的账单 */
    final UPItemMultiBill bill;

    /**
     * 构造函数
     * 
     * @param bill
     *            创建的账单
     */
    protected MultiBillAdapter(UPItemMultiBill bill) {
        super();
        this.bill = bill;
    }

    /**
     * 获取子项
     */
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * 获取子项的id
     */
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * 获取子项的视图
     */
    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // 填充子项视图
        if (null == convertView) {
            // A new child view gets its holder stored as the tag, so recycled views skip the
            // findViewById lookups.
            convertView = bill.inflater.inflate(R.layout.cell_multi_bill_child, null);
            holder = new ChildViewHolder(this);
            holder.label = (UPTextView) convertView.findViewById(R.id.text_child_label);
            holder.value = (UPTextView) convertView.findViewById(R.id.text_child_value);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // 提取子项账单关键信息
        BillItem item = bill.billGroups[groupPosition].details[childPosition];
        holder.label.setText(item.label);
        holder.value.setText(item.value);

        return convertView;
    }

    /**
     * 获取子项的数目
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        // 无账单详情时返回0
        if ((1 == bill.displayMode) || (null == bill.billGroups)
                || (groupPosition < 0 || groupPosition >= bill.billGroups.length)) {
            // The trailing total group lands here because its position equals billGroups.length,
            // and displayMode 1 hides every detail row.
            return 0;
        }
        BillItem[] details = bill.billGroups[groupPosition].details;
        // A group with null details has no children.
        return (null == details) ? 0 : details.length;
    }

    /**
     * 获取组项
     */
    @Override
    public final Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * 获取组项数目
     */
    @Override
    public final int getGroupCount() {
        // One extra row for the total; e.g. 3 bills give 4 groups, with positions 0–2 as bills and
        // 3 as the total. A null array gives 0, so the total row is not shown either.
        return ((null == bill.billGroups) ? 0 : bill.billGroups.length + 1);
    }

    /**
     * 获取组项的id
     */
    @Override
    public final long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * 获取组项类型
     */
    @Override
    public final int getGroupType(int groupPosition) {
        // Type 0 is the last row (the total) and type 1 is a bill row; with two types declared, a
        // recycled convertView always matches the row's kind, which the casts below depend on.
        return (groupPosition == getGroupCount() - 1 ? 0 : 1);
    }

    /**
     * 获取组项类型数目
     */
    @Override
    public final int getGroupTypeCount() {
        // 账单列表/总金额
        return 2;
    }

    /**
     * 获取组项的视图
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // 填充组项视图
        View view;
        if (1 == getGroupType(groupPosition)) {
            if (null == convertView) {
                view = bill.inflater.inflate(R.layout.cell_multi_bill_group, null);
                convertView = view;
                // 设置选择框监听
                ((UPMultiBillCell) convertView).setCheckListener(bill.getCheckListener());
            } else {
                view = convertView;
            }

            BillGroup group = bill.billGroups[groupPosition];
            // 设置索引和选中状态
            UPMultiBillCell cell = (UPMultiBillCell) convertView;
            // Index, checked state and title are reset on every bind because a recycled cell may
            // have shown another group. The divider is hidden on the last bill row; e.g. with 4
            // groups, rows 0 and 1 show it and row 2 does not.
            cell.setGroupIndex(groupPosition);
            cell.setChecked(group.selected);
            // 设置显示的标题
            cell.setTitle(group.title);
            // 非最后一项的分割线都可见
            cell.setDividerVisible(groupPosition < getGroupCount() - 2);
        } else {
            UPItemText amountItem;
            if (null == convertView) {
                // 填充视图
                view = bill.inflater.inflate(R.layout.cell_multi_bill_amount, null);
                amountItem = (UPItemText) view.findViewById(R.id.view_amount);
                // 设置标题和样式
                amountItem.setDisplayText(LocalStrings.getString("label_multi_bill_total"));
                amountItem.getTextView().setTextAppearance(bill.getContext(),
                        R.style.UPText_Medium_NumberYellow);

                // The UPItemText is kept as the tag so a recycled total row can find it without
                // another lookup.
                view.setTag(amountItem);
            } else {
                view = convertView;
                amountItem = (UPItemText) view.getTag();
            }
            // The total is formatted on every bind, so notifyDataSetChanged refreshes it.
            amountItem.setValue(String.format(LocalStrings.getString("unit_multi_bill"),
                    bill.getAmount()));
        }
        return view;
    }

    /**
     * 返回是否具有稳定的id
     */
    @Override
    public final boolean hasStableIds() {
        return false;
    }

    /**
     * 返回子项是否可选
     */
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows are display-only.
        return false;
    }
}
