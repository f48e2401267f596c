/*
 * Carries the OS name and version plus a third string, held in mWelcomeInfo but sent under the key
 * "securityInfo", all stored as passed.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPWelcomeInfoReqParam extends UPReqParam {

    private static final long serialVersionUID = -9038579132544966414L;

    @SerializedName("osName")
    private String mOsName;

    @SerializedName("osVersion")
    private String mOsVersion;

    @SerializedName("securityInfo")
    private String mWelcomeInfo;

    public UPWelcomeInfoReqParam(String osName, String osVersion, String welcomeInfo) {
        mOsName = osName;
        mOsVersion = osVersion;
        mWelcomeInfo = welcomeInfo;
    }
}
