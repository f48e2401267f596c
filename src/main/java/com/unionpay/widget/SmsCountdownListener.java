package com.unionpay.widget;

/**
 * 短信倒计时监听
 */
public interface SmsCountdownListener {
	/** 倒计时开始 */
	public void onCountdownStart();
	/** 倒计时结束 */
	public void onCountdownFinish();
}
