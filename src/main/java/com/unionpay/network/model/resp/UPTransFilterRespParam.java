package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPTransSortType;

/**
 * The transaction types to filter the records by.
 */
public class UPTransFilterRespParam extends UPRespParam {
    private static final long serialVersionUID = 30182931714068469L;

    @Option(true)
    @SerializedName("transFilter")
    private UPTransSortType[] mTransFilter;

    public UPTransSortType[] geTransFilter() {
        return mTransFilter;
    }
}
