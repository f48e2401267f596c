/*
 * Carries the operating-system name and version, sent under "osName" and "osVersion", exactly as
 * the caller passes them.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPUserGetReqReqParam extends UPReqParam {

    private static final long serialVersionUID = 9221282356202854304L;

    @SerializedName("osName")
    private String mOsName;

    @SerializedName("osVersion")
    private String mOsVersion;

    public UPUserGetReqReqParam(String osName, String osVersion) {
        mOsName = osName;
        mOsVersion = osVersion;
    }
}
