/*
 * Recommended app attached to a reminder day, with type, version, id, name and destination read
 * from JSON.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提醒日所设置的推荐应用
 */
public class UPRemindAppInfo implements Serializable {
    private static final long serialVersionUID = -136047999329086435L;

    @SerializedName("type")
    private String mType;

    @SerializedName("v")
    private String mVersion;

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("dest")
    private String mDest;

    public String getDest() {
        return mDest;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Uses the same prefix rules as UPRemindDayInfo.getStyle. For example, dest "huankuan…" gives
     * STYLE_CARD (3), and a null dest gives STYLE_RATE (1).
     */
    public int getStyle() {
        return UPRemindDayInfo.getStyle(mDest);
    }

    public String getType() {
        return mType;
    }

    public String getVersion() {
        return mVersion;
    }
}
