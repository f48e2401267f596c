package com.unionpay.widget;

/**
 * 卡选择响应接口
 */
public interface CardSelectListener {
	/** 回调选择结果 */
	void onDaySelected(int day);
}
