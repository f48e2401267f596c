package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * A brand's detail: whether the user keeps it as a favourite ("1") and which ratings it takes.
 */
public class UPBrandDetailRespParam extends UPRespParam {
    private static final long serialVersionUID = 8577726551449983873L;

    @SerializedName("favorStatus")
    private String mFavorStatus;
    @SerializedName("commentMap")
    private String mCommentMap;

    /**
     * Returned as raw text; this class has no boolean helper, so callers compare it with "1"
     * themselves.
     */
    public String getFavorStatus() {
        return mFavorStatus;
    }

    public String getCommentMap() {
        return mCommentMap;
    }
}
