package com.unionpay.widget;

import java.io.Serializable;

/**
 * 账单子项类
 */
public final class BillItem implements Serializable {
	/** 序列化ID */
	private static final long serialVersionUID = 3747745781938100578L;

	/** 标签 */
	public String label;

	/** 值 */
	public String value;
}
