/*
 * Carries the fields of a request that updates one account entry, each sent under the key named in
 * its SerializedName annotation and marked with EncryptField VID. The ten-argument constructors
 * set accountType to "01" and take the transaction data from a UPAccountDetail plus
 * caller-supplied merchant, location and notes. The eight-argument constructor sets "02" and takes
 * every transaction value directly. Fields a constructor does not set stay null.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPAccountDetail;

public class UPUpdateAccountReqParam extends UPReqParam {
    private static final long serialVersionUID = -4138825877445558727L;

    @SerializedName("accountType")
    @EncryptField(encrypt = Encrypt.VID)
    private String mAccountType;

    @Option(true)
    @SerializedName("userId")
    @EncryptField(encrypt = Encrypt.VID)
    private String mUserID;

    @Option(true)
    @SerializedName("createTime")
    @EncryptField(encrypt = Encrypt.VID)
    private String mCreateTime;

    @Option(true)
    @SerializedName("transTime")
    @EncryptField(encrypt = Encrypt.VID)
    private String mTransTime;

    @Option(true)
    @SerializedName("transAmount")
    @EncryptField(encrypt = Encrypt.VID)
    private String mTransAmount;

    @Option(true)
    @SerializedName("cardNo")
    @EncryptField(encrypt = Encrypt.VID)
    private String mCardNO;

    @Option(true)
    @SerializedName("remark")
    @EncryptField(encrypt = Encrypt.VID)
    private String mRemark;

    @Option(true)
    @SerializedName("mccClass")
    @EncryptField(encrypt = Encrypt.VID)
    private String mMccClass;

    @Option(true)
    @SerializedName("type")
    @EncryptField(encrypt = Encrypt.VID)
    private String mType;

    @Option(true)
    @SerializedName("rowKey")
    @EncryptField(encrypt = Encrypt.VID)
    private String mRowKey;

    @Option(true)
    @SerializedName("mchntCnAbbr")
    @EncryptField(encrypt = Encrypt.VID)
    private String mMchntCNAbbr;

    @Option(true)
    @SerializedName("commAddr")
    @EncryptField(encrypt = Encrypt.VID)
    private String mCommAddr;

    /**
     * Latitude and longitude travel under the keys "x" and "y" rather than under names of their
     * own.
     */
    @Option(true)
    @SerializedName("x")
    @EncryptField(encrypt = Encrypt.VID)
    private String mLat;

    @Option(true)
    @SerializedName("y")
    @EncryptField(encrypt = Encrypt.VID)
    private String mLon;

    @Option(true)
    @SerializedName("comment")
    @EncryptField(encrypt = Encrypt.VID)
    private String mComment;

    @Option(true)
    @SerializedName("mchntCode")
    @EncryptField(encrypt = Encrypt.VID)
    private String mMchntCode;

    @Option(true)
    @SerializedName("transCurrCode")
    @EncryptField(encrypt = Encrypt.VID)
    private String mTransCurrCode;

    @Option(true)
    @SerializedName("transIdCode")
    @EncryptField(encrypt = Encrypt.VID)
    private String mTransIdCode;

    /**
     * Converts the coordinates with String.valueOf and delegates, so 31.23 becomes "31.23"; a NaN
     * or infinite value is passed on as the text "NaN" or "Infinity".
     */
    public UPUpdateAccountReqParam(String userID, String rowKey, String mchntCNAbbr, String commAddr,
            double lat, double lon, String comment, String remark, String mccClass, UPAccountDetail detail) {
        this(userID, rowKey, mchntCNAbbr, commAddr, String.valueOf(lat), String.valueOf(lon), comment, remark, mccClass, detail);
    }

    /**
     * detail must not be null, because its getters are called without a check; mCreateTime is
     * never set here and stays null.
     */
    public UPUpdateAccountReqParam(String userID, String rowKey, String mchntCNAbbr, String commAddr,
            String lat, String lon, String comment, String remark, String mccClass, UPAccountDetail detail) {
        mAccountType = "01";
        mUserID = userID;
        mRowKey = rowKey;
        mMchntCNAbbr = mchntCNAbbr;
        mCommAddr = commAddr;
        // String.valueOf with a String argument resolves to the Object overload, so a null lat or
        // lon is stored as the text "null" instead of null.
        mLat = String.valueOf(lat);
        mLon = String.valueOf(lon);
        mComment = comment;
        mRemark = remark;
        mMccClass = mccClass;

        // 从账单详情补充交易字段
        mTransTime = detail.getTransTime();
        mType = detail.getType();
        mTransAmount = detail.getTransAmount();
        mCardNO = detail.getCardNumber();
        mMchntCode = detail.getMchntCode();
        mTransCurrCode = detail.getTransCurrCode();
        mTransIdCode = detail.getTransIdCode();
    }

    /**
     * Sets mAccountType to "02" and fills the transaction fields from the arguments. Row key,
     * merchant name, address, coordinates, comment and the merchant, currency and transaction-id
     * codes all stay null.
     */
    public UPUpdateAccountReqParam(String userID, String createTime, String transTime, String transAmount, String cardNO,
            String remark, String mccClass, String type) {
        mAccountType = "02";
        mUserID = userID;
        mCreateTime = createTime;
        mTransTime = transTime;
        mTransAmount = transAmount;
        mCardNO = cardNO;
        mRemark = remark;
        mMccClass = mccClass;
        mType = type;
    }

}
