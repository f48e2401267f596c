/*
 * Push section for opening a message-center entry, holding a title ("tp") and a row key ("rk").
 * The fields are public, so code can also read or write them without the getters.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPPushInfoContent implements Serializable {
    /**
     * String constants defined here; nothing in this class reads or compares them.
     */
    public static final String KEY_ACCOUNT = "001";
    public static final String KEY_MESSAGE = "002";

    private static final long serialVersionUID = 3689233766372071103L;

    // 消息标题
    @SerializedName("tp")
    public String mTitle;

    // rowkey值
    @SerializedName("rk")
    public String mRowKey;

    public String getRowKey() {
        return mRowKey;
    }

    public String getTitle() {
        return mTitle;
    }
}
