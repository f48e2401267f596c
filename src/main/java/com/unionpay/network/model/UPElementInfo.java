/*
 * Plain data holder for one element record: eight string fields filled under the JSON keys in
 * their @SerializedName annotations, read and written through plain getters and setters. The
 * getters for area code, category code and user number spell the name in lower case (getAreacode,
 * getCategorycode, getUsrnum), while the matching setters use camel case.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPElementInfo implements Serializable {

    /**
     * Fixed version identifier, so Java serialization can still read streams written under the
     * same value.
     */
    private static final long serialVersionUID = -450667665281987852L;
    @Option(true)
    @SerializedName("label")
    private String mLabel;
    @Option(true)
    @SerializedName("area")
    private String mArea;
    @Option(true)
    @SerializedName("area_code")
    private String mAreaCode;
    @Option(true)
    @SerializedName("category")
    private String mCategory;
    @Option(true)
    @SerializedName("category_code")
    private String mCategoryCode;
    @Option(true)
    @SerializedName("carrier")
    private String mCarrier;
    @Option(true)
    @SerializedName("bank")
    private String mBank;
    @Option(true)
    @SerializedName("usr_num")
    private String mUsrNum;

    public String getArea() {
        return mArea;
    }

    public String getAreacode() {
        return mAreaCode;
    }

    public String getBank() {
        return mBank;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getCategorycode() {
        return mCategoryCode;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getUsrnum() {
        return mUsrNum;
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    public void setAreaCode(String areaCode) {
        this.mAreaCode = areaCode;
    }

    public void setBank(String bank) {
        this.mBank = bank;
    }

    public void setCarrier(String carrier) {
        this.mCarrier = carrier;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setCategoryCode(String categoryCode) {
        this.mCategoryCode = categoryCode;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public void setUsrNum(String usrNum) {
        this.mUsrNum = usrNum;
    }

}
