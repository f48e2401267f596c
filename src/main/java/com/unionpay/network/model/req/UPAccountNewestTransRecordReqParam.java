package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * The newest transactions of the given cards, for the spending notice.
 */
public class UPAccountNewestTransRecordReqParam extends UPReqParam {
    private static final long serialVersionUID = 7848079646137966403L;

    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;
    @SerializedName("pans")
    private String[] mPans;

    /**
     * Pans is kept by reference, not copied. The caller must not change the array before the
     * request is sent.
     */
    public UPAccountNewestTransRecordReqParam(String cdhdUsrId, String[] pans) {
        mCdhdUsrId = cdhdUsrId;
        mPans = pans;
    }
}
