/*
 * Carries an app id, an image URL and a nested UPShortcutWeb object, bound by Gson to the JSON
 * keys appId, imageUrl and web, and exposes them through getters only.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPMainTopItems implements Serializable {

  private static final long serialVersionUID = 7750616202212721541L;

  @Option(true)
  @SerializedName(value = "appId")
  private String mAppID;

  @Option(true)
  @SerializedName(value = "imageUrl")
  private String mImageUrl;

  @Option(true)
  @SerializedName(value = "web")
  private UPShortcutWeb mWeb;

  /**
   * Sets only the app id; the image URL and web object stay null unless a deserializer fills them.
   */
  public UPMainTopItems(String appId) {
    mAppID = appId;
  }

  public String getAppID() {
    return mAppID;
  }

  public String getImageUrl() {
    return mImageUrl;
  }

  public UPShortcutWeb getWeb() {
    return mWeb;
  }
}
