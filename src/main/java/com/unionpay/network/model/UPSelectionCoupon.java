/*
 * Holds a featured coupon's title, detail text, image URL and detail URL. Gson reads them from
 * JSON keys of the same names, and the class only exposes them through getters.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPSelectionCoupon implements Serializable {
    private static final long serialVersionUID = 4231805332078144502L;
    @SerializedName(value = "detail")
    private String mDetail;
    @SerializedName(value = "detailUrl")
    private String mDetailUrl;
    @SerializedName(value = "imageUrl")
    private String mImageUrl;
    @SerializedName(value = "title")
    private String mTitle;

    public String getDetail() {
        return mDetail;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
