/*
 * Holds a merchant app id and app name bound to the JSON keys appId and appName.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPMerchantOrderInfo implements Serializable {

  @SerializedName(value = "appId")
  private String mAppId;

  @SerializedName(value = "appName")
  private String mAppName;

  public String getAppId() {
    return mAppId;
  }

  public String getAppName() {
    return mAppName;
  }

  /**
   * getAppid and getAppname return the same fields as getAppId and getAppName, so callers using
   * either spelling see one value.
   */
  public String getAppid() {
    return mAppId;
  }

  public String getAppname() {
    return mAppName;
  }

  public void setAppId(String mAppId) {
    this.mAppId = mAppId;
  }

  public void setAppName(String mAppName) {
    this.mAppName = mAppName;
  }

}
