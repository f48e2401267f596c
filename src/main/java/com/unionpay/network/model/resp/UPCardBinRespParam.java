package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * What the card number's BIN tells: bank, card type, icon and the services it allows.
 */
public class UPCardBinRespParam extends UPRespParam {
    private static final long serialVersionUID = 2221240341592234548L;

    @SerializedName("bank")
    private String mBank;
    @SerializedName("cardType")
    private String mCardType;
    @SerializedName("iconUrl")
    private String mIconUrl;
    @SerializedName("minPay")
    private String mMinPay;
    @SerializedName("supCredit")
    private String mSupCredit;
    @SerializedName("supTransfer")
    private String mSupTransfer;
    @Option(true)
    @SerializedName("instHead")
    private String mInstHead;

    public String getBank() {
        return mBank;
    }

    public String getCardType() {
        return mCardType;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * Kept as the text the server sends; nothing here parses it as a number.
     */
    public String getMinPay() {
        return mMinPay;
    }

    public String getIconRealUrl() {
        return mIconUrl;
    }

    /**
     * True only for the exact string "1"; null, "0" or any other value reads as unsupported.
     */
    public boolean supCredit() {
        return "1".equals(mSupCredit);
    }

    /** The issuer's note on instalment repayment, shown with the card. */
    public String getInstHead() {
        return mInstHead;
    }

    /**
     * Same rule as supCredit: only "1" counts, and a missing field gives false.
     */
    public boolean supTransfer() {
        return "1".equals(mSupTransfer);
    }
}
