/*
 * Pairs an app ID with a download count, stored under JSON keys "id" and "cnt". Values are set
 * only through the constructor, and the class has no getters.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPDownloadAppCount implements Serializable {

    private static final long serialVersionUID = -4147002665857327002L;

    @SerializedName("id")
    private String mID;

    @SerializedName("cnt")
    private String mCount;

    public UPDownloadAppCount(String id, String count) {
        mID = id;
        mCount = count;
    }

}
