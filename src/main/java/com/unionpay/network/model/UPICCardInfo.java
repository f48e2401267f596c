/*
 * IC card model on top of UPCardInfoBase, filled through setters instead of JSON annotations. Two
 * setters also derive state: setAID sets the numeric card type from the AID suffix, and
 * setICCardNum stores a masked card number next to the raw one. The overrides expose these to the
 * base type: getPan returns the raw IC number, getSecretPan returns the masked one, and
 * getCardMediaType always reports an IC card.
 */
package com.unionpay.network.model;

import com.unionpay.utils.UPUtils;

import java.io.Serializable;

public class UPICCardInfo extends UPCardInfoBase implements Serializable {
    private static final long serialVersionUID = 499532914103316542L;
    /**
     * The AID suffixes checked by confirmCardType; any other ending counts as type 1.
     */
    private static final String CARD_CASH_SUFFIX = "06";
    private static final String CARD_DEBIT_SUFFIX = "01";
    public static final String ICCARD_AID = "A0000003330101";
    private String mAID;
    private String mBalance;
    private String mBankName;
    /**
     * Holds 0, 1 or 2. It is 0 by default until setAID runs, which is the same value a debit
     * suffix gives.
     */
    private int mCardType;// 卡种类
    private String mCardTypeName;
    private String mICCardNum;
    private String mIconUrl;
    private String mMainCardNum;
    private String mSecretICCardNum; // 脱敏后的卡号
    private String mValidityDate;

    /**
     * Defaults to false, and only setIsDemo changes it.
     */
    private boolean isDemo = false;

    // 根据AID后缀确定卡种类: 06 -> 2, 01 -> 0, 其他 -> 1
    private void confirmCardType(String aid) {
        // The aid must not be null, because endsWith would throw NullPointerException. The "06"
        // test runs first; since the two suffixes differ, the order only matters for readability.
        if (aid.endsWith(CARD_CASH_SUFFIX)) {
            mCardType = 2;
        } else if (aid.endsWith(CARD_DEBIT_SUFFIX)) {
            mCardType = 0;
        } else {
            mCardType = 1;
        }
    }

    public String getAID() {
        return mAID;
    }

    public String getBalance() {
        return mBalance;
    }

    @Override
    public String getBankIconUrl() {
        return mIconUrl;
    }

    @Override
    public String getBankName() {
        return mBankName;
    }

    @Override
    public Type getCardMediaType() {
        return Type.MEDIA_TYPE_IC;
    }

    public int getCardType() {
        return mCardType;
    }

    @Override
    public String getCardTypeName() {
        return mCardTypeName;
    }

    public String getICCardNum() {
        return mICCardNum;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getMainCardNum() {
        return mMainCardNum;
    }

    /**
     * Returns the same field as getICCardNum, so the base type's PAN is the IC card number.
     */
    @Override
    public String getPan() {
        return mICCardNum;
    }

    public String getSecretICCardNum() {
        return mSecretICCardNum;
    }

    @Override
    public String getSecretPan() {
        return mSecretICCardNum;
    }

    public String getValidityDate() {
        return mValidityDate;
    }

    @Override
    public boolean isDemo() {
        return isDemo;
    }

    public void setAID(String mAID) {
        this.mAID = mAID;
        // Card type is derived each time the AID is set, e.g. ICCARD_AID ends in "01", so
        // mCardType becomes 0.
        confirmCardType(mAID);
    }

    public void setBalance(String mBalance) {
        this.mBalance = mBalance;
    }

    public void setBankName(String name) {
        mBankName = name;
    }

    public void setCardTypeName(String cardTypeName) {
        this.mCardTypeName = cardTypeName;
    }

    public void setICCardNum(String sICCardNum) {
        mICCardNum = sICCardNum;
        // The masked number is computed once here and not updated anywhere else, so set the raw
        // number only through this setter to keep the two in step.
        mSecretICCardNum = UPUtils.getFormatCardNum(mICCardNum);
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public void setMainCardNum(String sMainCardNum) {
        mMainCardNum = sMainCardNum;
    }

    public void setValidityDate(String mValidityDate) {
        this.mValidityDate = mValidityDate;
    }
}
