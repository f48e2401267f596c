/*
 * Request body asking about the versions of a list of apps, together with a snapshot of device and
 * client details. Both constructors end in the two-argument one. That constructor stores the array
 * and the flag, then reads each device value once from DeviceInfo, so an object already built
 * keeps the values from that moment. buildUpdateFlag turns three booleans into the flag string.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPAppIDAndVersion;
import com.unionpay.utils.DeviceInfo;

public class UPCheckSysVersionReqParam extends UPReqParam
{
	/**
	 * The two characters getUpdateString emits, one for each position of the flag.
	 */
	public static final String UPDATE_NO = "0";
	public static final String UPDATE_YES = "1";

	private static final long serialVersionUID = 1L;
	@SerializedName("app")
	private UPAppIDAndVersion[] mAppIDAndVersions;
	@SerializedName("flag")
	private String mUpdateFlag;
	@SerializedName("apkChannel")
	private String mApkChannel;
	@SerializedName("deviceId")
	private String mDeviceId;
	@SerializedName("terminalResolution")
	private String mTerminalResolution;
	@SerializedName("deviceModel")
	private String mDeviceModel;
	@SerializedName("osName")
	private String mOsName;
	@SerializedName("osVersion")
	private String mOsVersion;
	@SerializedName("clientVersion")
	private String mClientVersion;

	public UPCheckSysVersionReqParam(UPAppIDAndVersion[] appIDAndVersions)
	{
		this(appIDAndVersions, buildUpdateFlag(true, true, true));
	}

	public UPCheckSysVersionReqParam(UPAppIDAndVersion[] appIDAndVersions, String flag)
	{
		mAppIDAndVersions = appIDAndVersions;
		mUpdateFlag = flag;

		// mOsVersion takes getSdkVersion and mClientVersion takes getVersionCode, so the keys
		// osVersion and clientVersion carry those values.
		mApkChannel = DeviceInfo.getChannel();
		mDeviceId = DeviceInfo.getDeviceId2();
		mTerminalResolution = DeviceInfo.getScreenSize();
		mDeviceModel = DeviceInfo.getDeviceModel();
		mOsName = DeviceInfo.getOsName();
		mOsVersion = DeviceInfo.getSdkVersion();
		mClientVersion = DeviceInfo.getVersionCode();
	}

	/**
	 * Joins one character per argument in the order is6, is8, is9, so the result is always three
	 * characters. For example, (true, false, true) gives "1" + "0" + "1" = "101", and the
	 * one-argument constructor sends "111".
	 */
	public static final String buildUpdateFlag(boolean is6, boolean is8, boolean is9)
	{
		return getUpdateString(is6) + getUpdateString(is8) + getUpdateString(is9);
	}

	private static final String getUpdateString(boolean is)
	{
		return is ? UPDATE_YES : UPDATE_NO;
	}
}
