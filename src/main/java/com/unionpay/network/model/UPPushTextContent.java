/*
 * Notification text section of a push message: a title from "title" and the body text from JSON
 * key "alert".
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPPushTextContent implements Serializable {
    private static final long serialVersionUID = 3689233766372071103L;

    // 消息标题
    @SerializedName("title")
    private String mTitle;

    // 消息具体内容
    @SerializedName("alert")
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public String getTitle() {
        return mTitle;
    }
}
