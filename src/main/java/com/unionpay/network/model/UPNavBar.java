/*
 * Holds a title and a share flag read from the JSON keys title and showShare.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 该类是标题信息
 */
public class UPNavBar implements Serializable {

  private static final long serialVersionUID = 8198541308221765330L;

  @Option(true)
  @SerializedName(value = "title")
  private String mTitle;

  /**
   * A primitive boolean, so an absent showShare key leaves it false.
   */
  @Option(true)
  @SerializedName(value = "showShare")
  private boolean isShowShare;

  public String getTitle() {
    return mTitle;
  }

  public boolean isShowShare() {
    return isShowShare;
  }

}
