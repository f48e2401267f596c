package com.unionpay.widget;

/**
 * 短信倒计时监听
 */
public interface SmsCountdownListener {
	/** 确定 */
	public void onConfirm();

	/** 取消 */
	public void onCancel();
}
