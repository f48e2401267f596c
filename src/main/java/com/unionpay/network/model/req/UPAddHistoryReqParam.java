package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Stores one paid bill (its JSON content) in the user's history of an app.
 */
public class UPAddHistoryReqParam extends UPReqParam {
    private static final long serialVersionUID = 74468327526343718L;

    /**
     * The keys use the server's underscore form, unlike the camel-case keys of other requests.
     */
    @SerializedName("usr_num")
    private String mUsr_num;

    @SerializedName("buss_code")
    private String mBuss_code;

    /**
     * Content is JSON text sent as one string, so it is escaped inside the body, not nested.
     */
    @SerializedName("content")
    private String mContent;

    @SerializedName("app_id")
    private String mApp_id;

    public UPAddHistoryReqParam(String usr_num, String buss_code, String content, String app_id) {
        mUsr_num = usr_num;
        mBuss_code = buss_code;
        mContent = content;
        mApp_id = app_id;
    }
}
