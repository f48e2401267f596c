package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPCardProduct;

/**
 * The products a card can be one of.
 */
public class UPCardProductsRespParam extends UPRespParam {
    private static final long serialVersionUID = 2004816158415929680L;

    @SerializedName("products")
    private UPCardProduct[] mProducts;

    /**
     * The array as deserialized; null when products is absent, so callers check it before
     * iterating.
     */
    public UPCardProduct[] getProducts() {
        return mProducts;
    }
}
