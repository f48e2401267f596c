/*
 * Institution record read from JSON, holding id, type, name, picture path and a point value, plus
 * a progress-visibility flag that starts out true. getInstiPointAt is the only accessor that
 * changes what it returns: it gives "" instead of null or an empty value. All other getters and
 * setters pass values through unchanged.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPInstiInfo implements Serializable {

    /**
     * Starts as true when the object is built through its constructor.
     */
    @Option(true)
    @SerializedName("isProgressVisible")
    private boolean isProgressVisible = true;
    @Option(true)
    @SerializedName("accessInstiId")
    private String mAccessInstiId;
    @Option(true)
    @SerializedName("accessInstiTp")
    private String mAccessInstiTp;
    @Option(true)
    @SerializedName("accessInstiNm")
    private String mAccessInstiNm;
    /**
     * Bound to the JSON key "pointUseChannel", not a picture-path key, and returned through
     * getInstiPicPath.
     */
    @Option(true)
    @SerializedName("pointUseChannel")
    private String mInstiPicPath;

    @Option(true)
    @SerializedName("instiPointAt")
    private String mIntiPointAt;

    public String getAccessInstiId() {
        return mAccessInstiId;
    }

    public String getAccessInstiNm() {
        return mAccessInstiNm;
    }

    public String getAccessInstiTp() {
        return mAccessInstiTp;
    }

    public String getInstiPicPath() {
        return mInstiPicPath;
    }

    public String getInstiPointAt() {
        // Callers always get a non-null string: null and "" both come back as "".
        if (TextUtils.isEmpty(mIntiPointAt)) {
            return "";
        }
        return mIntiPointAt;
    }

    public boolean isProgressVisible() {
        return isProgressVisible;
    }

    /**
     * Fixed serialization version identifier for this model.
     */
    private static final long serialVersionUID = 5830697036270146447L;

    public void setAccessInstiId(String accessInstiId) {
        this.mAccessInstiId = accessInstiId;
    }

    public void setAccessInstiNm(String accessInstiNm) {
        this.mAccessInstiNm = accessInstiNm;
    }

    public void setAccessInstiTp(String accessInstiTp) {
        this.mAccessInstiTp = accessInstiTp;
    }

    public void setInstiPicPath(String instiPicPath) {
        this.mInstiPicPath = instiPicPath;
    }

    public void setInstiPointAt(String instiPointAt) {
        this.mIntiPointAt = instiPointAt;
    }

    public void setProgressVisible(boolean isProgressVisible) {
        this.isProgressVisible = isProgressVisible;
    }
}
