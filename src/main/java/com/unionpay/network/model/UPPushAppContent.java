/*
 * Push payload section holding only an app id, read from JSON key "i".
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPPushAppContent implements Serializable {
    private static final long serialVersionUID = -7411158542773366254L;

    @SerializedName("i")
    private String mAppID;

    public String getAppID() {
        return mAppID;
    }
}
