/*
 * Exposes the shortcuts array from the response as an app list; the getter returns the array
 * itself, or null if the key was absent.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPLifeAppItems;

public class UPLifeAppRespParam extends UPRespParam
{

	private static final long serialVersionUID = 2645814198980049002L;

	@SerializedName("shortcuts")
	private UPLifeAppItems[] mAppList;

	public UPLifeAppItems[] getAppList()
	{
		return mAppList;
	}
}
