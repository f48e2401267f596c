/*
 * Holds share settings from JSON: a numeric channel plus a picture URL, share URL, title and text
 * template. The JSON key "content" lands in mTemplate, so getTemplate returns the content value.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPShareInfo implements Serializable {
    private static final long serialVersionUID = 3831400890265294013L;
    @SerializedName(value = "channel")
    private int mChannel;
    @Option(true)
    @SerializedName(value = "picUrl")
    private String mPicUrl;
    @Option(true)
    @SerializedName(value = "shareUrl")
    private String mShareUrl;
    @Option(true)
    @SerializedName(value = "content")
    private String mTemplate;
    @Option(true)
    @SerializedName(value = "title")
    private String mTitle;

    public int getChannel() {
        return mChannel;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public String getTitle() {
        return mTitle;
    }
}
