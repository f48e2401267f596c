/*
 * Gson-mapped model holding two URL strings from JSON keys "drawUrl" and "iconUrl"; it has no
 * setters, so deserialization supplies the values.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPAccountAward implements Serializable {

    private static final long serialVersionUID = -8279417102624989727L;

    @SerializedName("drawUrl")
    @Option(true)
    private String mDrawUrl;
    @SerializedName("iconUrl")
    @Option(true)
    private String mIconUrl;

    public String getDrawUrl() {
        return mDrawUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

}
