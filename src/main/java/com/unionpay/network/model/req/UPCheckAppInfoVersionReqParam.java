/*
 * Request body sending an app version and an update flag string, on top of whatever
 * UPBaseInfoReqParam contributes.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCheckAppInfoVersionReqParam extends UPBaseInfoReqParam
{
	private static final long serialVersionUID = 1L;
	@SerializedName("appVersion")
	private String mAppVersion;
	@SerializedName("flag")
	private String mUpdateFlag;

	/**
	 * Builds the flag by calling buildUpdateFlag with all three arguments true, then delegates to
	 * the two-argument constructor.
	 */
	public UPCheckAppInfoVersionReqParam(String appVersion)
	{
		this(appVersion, buildUpdateFlag(true, true, true));
	}

	public UPCheckAppInfoVersionReqParam(String appVersion, String flag)
	{
		mAppVersion = appVersion;
		mUpdateFlag = flag;
	}

}
