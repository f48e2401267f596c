package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * One page of the user's tickets in one state: "00" unused, "01" used, "02" expired.
 */
public class UPMyBillListReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 88175821553339551L;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("billSt")
    private String mBillSt;

    /**
     * Page numbers are ints, so unset ones are sent as 0 rather than left out.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("currentPage")
    private int mCurrentPage;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("pageSize")
    private int mPageSize;

    /**
     * There is no constructor, so call every setter before sending.
     */
    public void setCdhdUsrId(String cdhdUsrId) {
        mCdhdUsrId = cdhdUsrId;
    }

    /**
     * Writes billSt, where "00" is unused, "01" used and "02" expired; other values are not
     * checked.
     */
    public void setBillst(String billSt) {
        mBillSt = billSt;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }
}
