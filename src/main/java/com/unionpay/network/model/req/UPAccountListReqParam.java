package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * All transactions of the given cards in one month (type "01": every kind).
 */
public class UPAccountListReqParam extends UPReqParam {
    private static final long serialVersionUID = 6262514617946018808L;

    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;
    @SerializedName("pans")
    private String[] mPans;
    @SerializedName("year")
    private String mYear;
    @SerializedName("month")
    private String mMonth;
    @SerializedName("type")
    private String mType;

    /**
     * Year and month are strings, so the caller picks their format. The pans array is kept, not
     * copied, so later changes show in the request.
     */
    public UPAccountListReqParam(String cdhdUsrId, String[] pans, String year, String month, String type) {
        mCdhdUsrId = cdhdUsrId;
        mPans = pans;
        mYear = year;
        mMonth = month;
        mType = type;
    }
}
