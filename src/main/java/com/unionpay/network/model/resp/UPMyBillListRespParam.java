/*
 * Extends the query response with a data list of bill entries. The getter substitutes a new empty
 * list when the key was absent, and the setter replaces the held list, null included.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPMyBillInfo;

import java.util.ArrayList;

public class UPMyBillListRespParam extends UPQueryRespParam
{

	private static final long serialVersionUID = -2515340678792232844L;

	@Option(true)
	@SerializedName("data")
	private ArrayList<UPMyBillInfo> mMyAllBill;

	public ArrayList<UPMyBillInfo> getMyAllBill() {
		if (mMyAllBill == null) {
			return new ArrayList<UPMyBillInfo>();
		} else {
			return mMyAllBill;
		}
	}

	public void setMyAllBill(ArrayList<UPMyBillInfo> mMyAllBill) {
		this.mMyAllBill = mMyAllBill;
	}

}
