/*
 * Holds the imageList array of top items from the response and returns that same array through its
 * one getter, or null when the key is missing.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPMainTopItems;

public class UPLifeTopImageRespParam extends UPRespParam
{

	private static final long serialVersionUID = 2645814198980049002L;

	@SerializedName("imageList")
	private UPMainTopItems[] mImageList;

	public UPMainTopItems[] getImageList()
	{
		return mImageList;
	}
}
