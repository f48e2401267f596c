/*
 * Read-only description of one brand picture, with its path, name and update time, filled from
 * JSON and held in the array that UPBrandInfo.getBrandPicList returns.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPBrandPicInfo implements Serializable {

  private static final long serialVersionUID = 6945921563601782617L;

  @SerializedName("brandPicPath")
  private String mBrandPicPath;

  @SerializedName("picNm")
  private String mPicName;

  @SerializedName("picUpdTime")
  private String mPicUpdateTime;

  public String getBrandPicPath() {
    return this.mBrandPicPath;
  }

  public String getPicName() {
    return this.mPicName;
  }

  public String getPicUpdateTime() {
    return this.mPicUpdateTime;
  }
}
