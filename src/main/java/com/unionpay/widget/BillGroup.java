/*
 * Serializable record of one bill: its title, selection flag, amount, card and bank details, a
 * note, and the BillItem rows listed as its details.
 */
package com.unionpay.widget;

import java.io.Serializable;

/**
 * 账单组项类,组成账单的基本单元
 */
public final class BillGroup implements Serializable 
{
	/** 序列化ID */
	private static final long serialVersionUID = -1656804719833703539L;
	/** 组ID */
	public String id;
	public String title;
	public boolean selected;
	public double amount;
	public String cardName;
	public String cardNumber;
	public String bankName;
	public String bankCode;
	public String note;
	public BillItem[] details;
}
