/*
 * Holds a count entry of count text, icon, name and an integer type, bound to JSON keys by Gson.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPMyCountInfo implements Serializable {

  private static final long serialVersionUID = -261633405442469997L;

  /**
   * Kept as text, so callers must parse it themselves if they need a number.
   */
  @SerializedName(value = "count")
  private String mCount;

  @Option(true)
  @SerializedName(value = "icon")
  private String mIcon;

  @SerializedName(value = "name")
  private String mName;

  /**
   * Unlike the other fields this is an int, so an absent type key leaves it at 0 rather than null,
   * and that 0 cannot be told apart from a sent 0.
   */
  @SerializedName(value = "type")
  private int mType;

  public String getCount() {
    return mCount;
  }

  public String getIcon() {
    return mIcon;
  }

  public String getName() {
    return mName;
  }

  public int getType() {
    return mType;
  }

  public void setCount(String mCount) {
    this.mCount = mCount;
  }

  public void setIcon(String icon) {
    this.mIcon = icon;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public void setType(int type) {
    this.mType = type;
  }
}
