package com.unionpay.widget;

/**
 * 金额选择响应接口
 */
public interface OnAmountSelectListener {
    /**
     * 当某账单被选中
     * 
     * @param index
     *            选中的账单项的索引
     * @param amount
     *            选中的账单项的金额
     */
    public void onItemSelected(int index, String amount);
}
