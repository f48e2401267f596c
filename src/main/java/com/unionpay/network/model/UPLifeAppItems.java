/*
 * Holds one app entry read from JSON by Gson, whose SerializedName keys map appId, appShowName,
 * badgeInfo, badgeUrl and imageUrl onto private fields. The app id also serves as the Identifiable
 * id, so getID/setID and getAppId/setAppId read and write one shared field.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.data.Identifiable;

import java.io.Serializable;

public class UPLifeAppItems implements Identifiable, Serializable {

  private static final long serialVersionUID = 7750616202212721541L;

  @Option(true)
  @SerializedName(value = "appId")
  private String mAppId;

  @Option(true)
  @SerializedName(value = "appShowName")
  private String mAppShowName;

  @Option(true)
  @SerializedName(value = "badgeInfo")
  private String mBadgeInfo;

  @Option(true)
  @SerializedName(value = "badgeUrl")
  private String mBadgeUrl;

  @Option(true)
  @SerializedName(value = "imageUrl")
  private String mImageUrl;

  public String getAppId() {
    return mAppId;
  }

  public String getAppShowName() {
    return mAppShowName;
  }

  public String getBadgeInfo() {
    return mBadgeInfo;
  }

  public String getBadgeUrl() {
    return mBadgeUrl;
  }

  /**
   * Returns the app id, so an item's Identifiable identity changes whenever setAppId is called.
   */
  @Override
  public String getID() {
    return mAppId;
  }

  public String getImageUrl() {
    return mImageUrl;
  }

  public void setAppId(String appid) {
    this.mAppId = appid;
  }

  public void setAppShowName(String mAppShowName) {
    this.mAppShowName = mAppShowName;
  }

  public void setBadgeInfo(String mBadgeInfo) {
    this.mBadgeInfo = mBadgeInfo;
  }

  public void setBadgeUrl(String mBadgeUrl) {
    this.mBadgeUrl = mBadgeUrl;
  }

  /**
   * Writes the same field as setAppId; whichever of the two is called last wins.
   */
  @Override
  public void setID(String appId) {
    this.mAppId = appId;
  }

  public void setImageUrl(String mImageUrl) {
    this.mImageUrl = mImageUrl;
  }

}
