package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPHceCardInfo;

/**
 * The records of the user's cloud cards.
 */
public class UPHceCardListRespParam extends UPRespParam {
    private static final long serialVersionUID = 6120395587421870631L;

    @SerializedName("cards")
    private UPHceCardInfo[] mCards;

    /**
     * The array as deserialized, and null when cards is absent; no per-item hook runs.
     */
    public UPHceCardInfo[] getCards() {
        return mCards;
    }
}
