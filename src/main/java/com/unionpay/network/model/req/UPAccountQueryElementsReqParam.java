package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Asks which identity elements the balance query of an IC card needs.
 */
public class UPAccountQueryElementsReqParam extends UPReqParam {
    private static final long serialVersionUID = 210516882317746L;

    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    @SerializedName("cardNo")
    private String mCardNo;

    /**
     * Sent before UPAccountQueryReqParam, whose identity fields depend on the elements this query
     * reports.
     */
    public UPAccountQueryElementsReqParam(String cdhdUsrId, String cardNo) {
        mCdhdUsrId = cdhdUsrId;
        mCardNo = cardNo;
    }
}
