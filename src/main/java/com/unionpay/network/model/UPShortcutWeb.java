/*
 * Describes a web shortcut: a title, a target url and a config string, all read by Gson.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPShortcutWeb implements Serializable {
    private static final long serialVersionUID = 2527892543312251661L;
    /**
     * getAppConfigs returns the JSON "config" value unparsed.
     */
    @Option(true)
    @SerializedName(value = "config")
    private String mAppConfigs;
    /**
     * Read from the JSON key "url" and returned by getDetailUrl.
     */
    @SerializedName(value = "url")
    private String mDetailUrl;
    @Option(true)
    @SerializedName(value = "title")
    private String mTitle;

    public String getAppConfigs() {
        return mAppConfigs;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
