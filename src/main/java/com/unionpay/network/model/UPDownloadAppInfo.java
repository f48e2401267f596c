package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.data.Identifiable;

import java.io.Serializable;

/**
 * An app the download service fetches: the client update (type 0) or a recommended app, with its
 * download count kept locally and the progress of a running download.
 */
public class UPDownloadAppInfo implements Identifiable, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String mID;
    @SerializedName("name")
    private String mName;
    @Option(true)
    @SerializedName("desc")
    private String mDesc;
    @Option(true)
    @SerializedName("icon")
    private String mIconUrl;
    @Option(true)
    @SerializedName("src")
    private String mSrc;
    @Option(true)
    @SerializedName("url")
    private String mDownloadUrl;
    /**
     * Without a type in the reply the app counts as recommended. Only 0 marks the client update.
     */
    @Option(true)
    @SerializedName("type")
    private int mType = 1;
    /**
     * Starts at "0" so that addDownloadTimes can parse it.
     */
    @Option(true)
    @SerializedName("downloadtimes")
    private String mDownloadtimes = "0";
    /**
     * Transient, so it is left out of serialization and reads back as 0 after deserialization.
     */
    private transient int mProgress;

    public String getID() {
        return mID;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String url) {
        mDownloadUrl = url;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean isRecommend() {
        return mType != 0;
    }

    /** The file name is the last segment of the download URL. */
    public String getFileName() {
        // A null URL gives "".
        String url = mDownloadUrl == null ? "" : mDownloadUrl;
        int query = url.indexOf('?');
        url = query < 0 ? url : url.substring(0, query);
        // For example, "a/b/app.apk?v=2" gives "app.apk". A URL ending in "/" gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public String getDownloadtimes() {
        return mDownloadtimes;
    }

    public void addDownloadTimes() {
        // Throws NumberFormatException when the count is null or not all digits, for example "1k".
        mDownloadtimes = String.valueOf(Integer.parseInt(mDownloadtimes) + 1);
    }
}
