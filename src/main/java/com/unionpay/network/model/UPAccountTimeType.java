/*
 * Extends UPTransSortType with a month count read from JSON key "monthCount". The three-argument
 * constructor leaves the count at 0, and the four-argument one sets it.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPAccountTimeType extends UPTransSortType implements Serializable {

	private static final long serialVersionUID = -8043187260106922776L;

	@SerializedName("monthCount")
	private int mMonthCount;

	public UPAccountTimeType(String srcUrl, String tab, String name) {
		super(srcUrl, tab, name);
	}

	public UPAccountTimeType(String srcUrl, String tab, String name, int monthCount) {
		super(srcUrl, tab, name);
		mMonthCount = monthCount;
	}

	public int getMonthCount() {
		return mMonthCount;
	}
}
