package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Asks which of the given businesses each card supports.
 */
public class UPCardAuthbussSupReqParam extends UPReqParam {
    private static final long serialVersionUID = 1618499508348062567L;

    /**
     * Cards are typed Object, so each element is written by its runtime type. Both arrays are
     * kept, not copied.
     */
    @SerializedName("cards")
    private Object[] mCards;
    @SerializedName("bussCodes")
    private String[] mBussCodes;

    public UPCardAuthbussSupReqParam(Object[] cards, String[] bussCodes) {
        mCards = cards;
        mBussCodes = bussCodes;
    }
}
