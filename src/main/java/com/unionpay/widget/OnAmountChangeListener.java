package com.unionpay.widget;

/**
 * 选项选择的监听
 */
public interface OnAmountChangeListener {
	/**
	 * 当某选项被选中
	 * 
	 * @param index
	 *            选中的选项的索引
	 * @param code
	 *            选中的选项的编码
	 */
	public void onOptionSelected(int index, String code);
}
