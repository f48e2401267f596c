package com.unionpay.widget;

/**
 * 账单子项视图持有者
 */
final class ChildViewHolder {
	/** 账单子项的标签 */
	UPTextView label;
	/** 账单子项的内容 */
	UPTextView value;

	/**
	 * 构造函数
	 * 
	 * @param adapter
	 *            来自的ExpandableListAdapter
	 */
	ChildViewHolder(MultiBillAdapter adapter) {

	}
}
