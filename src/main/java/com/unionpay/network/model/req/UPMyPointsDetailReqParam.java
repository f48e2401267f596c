package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * One page of point transactions at an institution: "00" all, "01" obtained, "02" used.
 */
public class UPMyPointsDetailReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 39925167126255747L;

    /**
     * Every field here carries the VID encrypt mark. Keep the mark on any field added, so that all
     * values are handled alike.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("cdhdUsrId")
    private String mCdhdUsrId;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("accessInstiId")
    private String mAccessInstiId;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("accessInstiTp")
    private String mAccessInstiTp;

    /**
     * Pass only the codes the class comment lists: "00", "01" or "02".
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("pointUseType")
    private String mPointUseType;

    /**
     * This class has no constructor. Fields that are never set stay null, and the page ints stay
     * 0, so callers must call both page setters.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("currentPage")
    private int mCurrentPage;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("pageSize")
    private int mPageSize;

    public void setCdhdUsrId(String cdhdUsrId) {
        mCdhdUsrId = cdhdUsrId;
    }

    public void setAccessInstiId(String accessInstiId) {
        mAccessInstiId = accessInstiId;
    }

    public void setAccessInstiTp(String accessInstiTp) {
        mAccessInstiTp = accessInstiTp;
    }

    public void setPointUseType(String pointUseType) {
        mPointUseType = pointUseType;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }
}
