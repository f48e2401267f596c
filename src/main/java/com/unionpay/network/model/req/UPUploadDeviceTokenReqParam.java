/*
 * Holds the device token to upload, plus a device type sent under "deviceType". The one-argument
 * constructor keeps the default type "1"; the two-argument one replaces it, even with null.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPUploadDeviceTokenReqParam extends UPReqParam {

    private static final long serialVersionUID = -8871229023090979763L;

    @SerializedName("deviceType")
    private String mDeviceType = "1";

    @SerializedName("deviceToken")
    private String mDeviceToken;

    public UPUploadDeviceTokenReqParam(String deviceToken) {
        mDeviceToken = deviceToken;
    }

    public UPUploadDeviceTokenReqParam(String deviceType, String deviceToken) {
        mDeviceType = deviceType;
        mDeviceToken = deviceToken;
    }

}
