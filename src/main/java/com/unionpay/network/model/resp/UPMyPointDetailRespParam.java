/*
 * Extends the query response with the pointTransList of point transactions. Its getter returns
 * null when the key is missing, so callers must check for null.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPMyPointDetailInfo;

import java.util.ArrayList;

public class UPMyPointDetailRespParam extends UPQueryRespParam
{

	private static final long serialVersionUID = 3863489690282234979L;

	@Option(true)
	@SerializedName("pointTransList")
	private ArrayList<UPMyPointDetailInfo> mPointTransList;

	public ArrayList<UPMyPointDetailInfo> getPointTransList() {
		return mPointTransList;
	}

	public void setPointTransList(
			ArrayList<UPMyPointDetailInfo> mPointTransList) {
		this.mPointTransList = mPointTransList;
	}
}
