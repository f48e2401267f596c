/*
 * Request body reporting the OS name, OS version and client version, all read from DeviceInfo when
 * the no-argument constructor runs. mOsVersion holds getSdkVersion and mClientVersion holds
 * getVersionCode.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.DeviceInfo;

public class UPCheckVersionReqParam extends UPReqParam
{
	private static final long serialVersionUID = 8003485725295329328L;
	@SerializedName("osName")
	private String mOsName;
	@SerializedName("osVersion")
	private String mOsVersion;
	@SerializedName("clientVersion")
	private String mClientVersion;

	public UPCheckVersionReqParam()
	{
		mOsName = DeviceInfo.getOsName();
		mOsVersion = DeviceInfo.getSdkVersion();
		mClientVersion = DeviceInfo.getVersionCode();
	}
}
