package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

/**
 * Privileges of the user's cards, a page of the given size.
 */
public class UPMyPrivilegeReqParam extends UPWalletReqParam {
    private static final long serialVersionUID = 9275904762831129L;

    /**
     * bankCount goes out as a string, while the page fields go out as numbers.
     */
    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("bankCount")
    private String mBankCount;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("pageSize")
    private int mPageSize;

    @EncryptField(encrypt = Encrypt.VID)
    @SerializedName("currentPage")
    private int mCurrentPage;

    /**
     * All three values are stored as given, and each carries the VID encrypt mark.
     */
    public UPMyPrivilegeReqParam(String bankCount, int pageSize, int currentPage) {
        mBankCount = bankCount;
        mPageSize = pageSize;
        mCurrentPage = currentPage;
    }
}
