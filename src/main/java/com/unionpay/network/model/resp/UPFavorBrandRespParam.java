package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The outcome of keeping or dropping a favourite brand.
 */
public class UPFavorBrandRespParam extends UPRespParam {
    private static final long serialVersionUID = 5532315344920173045L;

    @SerializedName("favorResult")
    private String mFavorResult;

    /**
     * Raw result text; this class gives the values no meaning, so callers decide.
     */
    public String getFavorResult() {
        return mFavorResult;
    }
}
