package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * A bookkeeping entry written by hand (account type "02").
 */
public class UPAddAccountReqParam extends UPReqParam {
    private static final long serialVersionUID = 25629894254035818L;

    /**
     * Fixed to "02" for entries written by hand. The constructor takes no account type, so every
     * instance sends this value.
     */
    @SerializedName("accountType")
    private String mAccountType = "02";

    @SerializedName("cardNo")
    private String mCardNo;

    @SerializedName("transAmount")
    private String mTransAmount;

    @SerializedName("mccClass")
    private String mMccClass;

    @SerializedName("remark")
    private String mRemark;

    @SerializedName("type")
    private String mType;

    @SerializedName("transTime")
    private String mTransTime;

    @SerializedName("createTime")
    private String mCreateTime;

    @SerializedName("userId")
    private String mUserId;

    /**
     * Eight positional strings. Amount, type and both times are unchecked text whose format the
     * caller sets, and swapping two arguments still compiles.
     */
    public UPAddAccountReqParam(String cardNo, String transAmount, String mccClass, String remark, String type, String transTime, String createTime, String userId) {
        mCardNo = cardNo;
        mTransAmount = transAmount;
        mMccClass = mccClass;
        mRemark = remark;
        mType = type;
        mTransTime = transTime;
        mCreateTime = createTime;
        mUserId = userId;
    }
}
