package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.DeviceInfo;

/**
 * A request that names the device and client it comes from, read from DeviceInfo when built.
 */
public class UPBaseInfoReqParam extends UPReqParam
{
	private static final long serialVersionUID = 1L;
	/**
	 * Initializers run on each construction, so every request carries what DeviceInfo returns at
	 * that moment.
	 */
	@SerializedName("osName")
	private String mOsName = DeviceInfo.getOsName();
	@SerializedName("osVersion")
	private String mOsVersion = DeviceInfo.getSdkVersion();
	@SerializedName("clientVersion")
	private String mClientVersion = DeviceInfo.getVersionCode();
	@SerializedName("deviceModel")
	private String mDeviceModel = DeviceInfo.getDeviceModel();

	/** The kinds of update asked for, as UPCheckSysVersionReqParam writes them. */
	public static final String buildUpdateFlag(boolean is6, boolean is8, boolean is9)
	{
		// Delegates so both classes build the flag the same way; change the format only in
		// UPCheckSysVersionReqParam.
		return UPCheckSysVersionReqParam.buildUpdateFlag(is6, is8, is9);
	}
}
