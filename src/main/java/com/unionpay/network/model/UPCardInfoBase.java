/*
 * Abstract base for card models. Subclasses supply the bank, type, number and demo data for
 * display, while the base keeps one untyped extra-data slot and defines the card media types.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public abstract class UPCardInfoBase implements Serializable {

    public static final int CARD_TYPE_CASH = 2;
    public static final int CARD_TYPE_CREDIT = 1;
    public static final int CARD_TYPE_DEBIT = 0;
    private static final long serialVersionUID = 683322807777076802L;
    /**
     * Any object stored here must itself be Serializable, because Java serialization of the card
     * otherwise fails with NotSerializableException.
     */
    @Expose(deserialize = false, serialize = false)
    private Object mData = null;

    public abstract String getBankIconUrl();

    public abstract String getBankName();

    public abstract Type getCardMediaType();

    public abstract String getCardTypeName();

    public Object getExtraData() {
        return this.mData;
    }

    public abstract String getPan();

    public abstract String getSecretPan();

    public abstract boolean isDemo();

    public void setExtraData(Object data) {
        this.mData = data;
    }

    public static enum Type {
        MEDIA_TYPE_NORMAL,
        MEDIA_TYPE_IC,
        MEDIA_TYPE_TSM,
        MEDIA_TYPE_CASH;

        private Type() {
        }
    }
}
