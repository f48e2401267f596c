/*
 * Wraps an array of UPDownloadAppCount records, sent under "recInfo", together with the
 * operating-system name.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPDownloadAppCount;
import com.unionpay.utils.DeviceInfo;

public class UPUploadDownloadCountReqParam extends UPReqParam {

    private static final long serialVersionUID = -2628363145292516976L;

    @SerializedName("recInfo")
    private UPDownloadAppCount[] mDownloadCount;

    @SerializedName("osName")
    private String mOSName;

    public UPUploadDownloadCountReqParam(UPDownloadAppCount[] downloadCount) {
        mDownloadCount = downloadCount;
        // The OS name is read from DeviceInfo once, when the object is built, not each time it is
        // serialized.
        mOSName = DeviceInfo.getOsName();
    }

}
