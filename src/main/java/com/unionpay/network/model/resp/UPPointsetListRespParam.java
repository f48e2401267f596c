/*
 * Extends the query response with a list of point-set items read from the list key. Its getter
 * never returns null: it gives a fresh empty list when none was read or when null was set.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPPonitsetInfoItem;

import java.util.ArrayList;

public class UPPointsetListRespParam extends UPQueryRespParam {

	private static final long serialVersionUID = 3139050553348014870L;

	@Option(true)
	@SerializedName("list")
	private ArrayList<UPPonitsetInfoItem> Ponitset;

	public ArrayList<UPPonitsetInfoItem> getAccessInsti() {
		if (Ponitset == null)
			return new ArrayList<UPPonitsetInfoItem>();
		return Ponitset;

	}

	public void setAccessInsti(ArrayList<UPPonitsetInfoItem> accessInsti) {
		this.Ponitset = accessInsti;
	}
}
