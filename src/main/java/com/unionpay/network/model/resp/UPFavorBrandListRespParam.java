package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPBrandInfo;

/**
 * A page of the user's favourite brands.
 */
public class UPFavorBrandListRespParam extends UPQueryRespParam {
    private static final long serialVersionUID = 67472428273514836L;

    @Option(true)
    @SerializedName("favorBrandList")
    private UPBrandInfo[] mFavorBrandList;

    /**
     * Paging comes from UPQueryRespParam; this list is null when favorBrandList is absent.
     */
    public UPBrandInfo[] getFavorBrandList() {
        return mFavorBrandList;
    }
}
