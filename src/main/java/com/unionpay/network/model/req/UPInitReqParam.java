package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.DeviceInfo;

/**
 * sys.init: the device and client the app runs on, read when the request is built.
 */
public class UPInitReqParam extends UPReqParam
{
    private static final long serialVersionUID = 4310862207714587206L;

    /**
     * Each field is read from DeviceInfo once, when the object is created; build a new request to
     * pick up changed values.
     */
    @SerializedName("apkChannel")
    private String mApkChannel = DeviceInfo.getChannel();

    /**
     * The device id comes from getDeviceId2. The other device fields use the same getters as
     * UPBaseInfoReqParam.
     */
    @SerializedName("deviceId")
    private String mDeviceId = DeviceInfo.getDeviceId2();

    @SerializedName("terminalResolution")
    private String mTerminalResolution = DeviceInfo.getScreenSize();

    @SerializedName("deviceModel")
    private String mDeviceModel = DeviceInfo.getDeviceModel();

    @SerializedName("osName")
    private String mOsName = DeviceInfo.getOsName();

    @SerializedName("osVersion")
    private String mOsVersion = DeviceInfo.getSdkVersion();

    @SerializedName("clientVersion")
    private String mClientVersion = DeviceInfo.getVersionCode();
}
