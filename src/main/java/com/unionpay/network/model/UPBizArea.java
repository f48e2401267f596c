/*
 * Carries one business area parsed from JSON, with its code, its name and a district code, each
 * exposed through a getter and a setter.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPBizArea implements Serializable {

  private static final long serialVersionUID = 8150674639682472430L;

  /**
   * No field has an initializer, so any key missing from the JSON leaves its getter returning
   * null.
   */
  @SerializedName("bizAreaCd")
  private String mBizAreaCode;

  @SerializedName("bizAreaNm")
  private String mBizAreaName;

  @SerializedName("districtCd")
  private String mDistrictCode;

  public String getBizAreaCode() {
    return this.mBizAreaCode;
  }

  public String getBizAreaName() {
    return this.mBizAreaName;
  }

  public String getDistrictCode() {
    return this.mDistrictCode;
  }

  public void setBizAreaCode(String mBizAreaCode) {
    this.mBizAreaCode = mBizAreaCode;
  }

  public void setBizAreaName(String mBizAreaName) {
    this.mBizAreaName = mBizAreaName;
  }

  public void setDistrictCode(String mDistrictCode) {
    this.mDistrictCode = mDistrictCode;
  }
}
