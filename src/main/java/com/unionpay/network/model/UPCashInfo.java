/*
 * Stands in for a cash wallet wherever card info is expected: both PAN getters return the fixed
 * text "现金钱包", the media type is MEDIA_TYPE_CASH, and bank icon, bank name and card type name are
 * all null.
 */
package com.unionpay.network.model;

/**
 * 现金钱包
 */
public class UPCashInfo extends UPCardInfoBase {

    private static final long serialVersionUID = -2244415307877087821L;

    @Override
    public String getSecretPan() {
        return "现金钱包";
    }

    @Override
    public String getPan() {
        return "现金钱包";
    }

    @Override
    public Type getCardMediaType() {
        return Type.MEDIA_TYPE_CASH;
    }

    /**
     * Callers that show bank details for a card must handle null from this getter and the two
     * bank/card-type getters below.
     */
    @Override
    public String getBankIconUrl() {
        return null;
    }

    @Override
    public boolean isDemo() {
        return false;
    }

    @Override
    public String getBankName() {
        return null;
    }

    @Override
    public String getCardTypeName() {
        return null;
    }

}
