/*
 * Card record for HCE cards, read from JSON under the keys in its @SerializedName annotations. It
 * implements FinishCallback with two empty hooks, so no post-processing runs after serialization
 * or deserialization. clone gives a shallow copy through Object.clone. Only card image URL, bank
 * logo URL, PAN and token have setters; the other fields are set only through deserialization or
 * copying.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;

import java.io.Serializable;

/**
 * HCE 卡片信息
 */
public class UPHceCardInfo implements FinishCallback, Serializable, Cloneable {

    private static final long serialVersionUID = 4931745354296982032L;

    /**
     * Two-digit card category codes, kept as strings; the code shown never compares them with
     * mCardTp.
     */
    public static final String CODE_UNKONW = "00"; // 未知
    public static final String CODE_DEBIT = "01"; // 借记卡
    public static final String CODE_CREDIT = "02"; // 贷记卡
    public static final String CODE_PRE_PAID = "03";
    public static final String CODE_SEMI_CREDIT = "04";
    public static final String CODE_OTHERS = "05"; // 其他卡

    /**
     * 卡图url
     */
    @Option(true)
    @SerializedName("cardImageUrl")
    private String mCardImageUrl;

    /**
     * 字体颜色
     */
    @Option(true)
    @SerializedName("fontColor")
    private String mFontColor;

    /**
     * 银行logo url
     */
    @Option(true)
    @SerializedName("bankLogoUrl")
    private String mBankLogoUrl;

    @Option(true)
    @SerializedName("pan")
    private String mPan;

    @Option(true)
    @SerializedName("applyChannel")
    private String mApplyChannel;

    @Option(true)
    @SerializedName("cardTp")
    private String mCardTp;

    @Option(true)
    @SerializedName("status")
    private String mStatus;

    @Option(true)
    @SerializedName("token")
    private String mToken;

    /* 发卡行 */
    @Option(true)
    @SerializedName("bank")
    private String mBank;

    /* 发卡行编码 */
    @Option(true)
    @SerializedName("issHeadCd")
    private String mCardIssueCode;

    /**
     * Object.clone works here because the class implements Cloneable; the copy is field by field,
     * so both objects share the same String instances.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getApplyChannel() {
        return mApplyChannel;
    }

    public String getBank() {
        return mBank;
    }

    public String getBankLogoUrl() {
        return mBankLogoUrl;
    }

    public String getCardImageUrl() {
        return mCardImageUrl;
    }

    public String getCardIssueCode() {
        return mCardIssueCode;
    }

    public String getCardTp() {
        return mCardTp;
    }

    public String getFontColor() {
        return mFontColor;
    }

    public String getPan() {
        return mPan;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Both FinishCallback hooks have empty bodies, so no field is derived or checked after
     * conversion.
     */
    @Override
    public void onDeserializeFinished() {

    }

    @Override
    public void onSerializeFinished() {

    }

    /**
     * The setters store the value as given, with no formatting or checks.
     */
    public void setBankLogoUrl(String bankLogoUrl) {
        mBankLogoUrl = bankLogoUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.mCardImageUrl = cardImageUrl;
    }

    public void setPan(String pan) {
        this.mPan = pan;
    }

    public void setToken(String token) {
        this.mToken = token;
    }
}
