/*
 * Read-only card product entry parsed from JSON, giving an issue code, a name and a product ID;
 * unlike the other models here, it is not Serializable.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

public class UPCardProduct {

  @Option(true)
  @SerializedName("issueCd")
  private String mIssue;

  @SerializedName("name")
  private String mName;

  @SerializedName("cardProductId")
  private String mProductID;

  public String getIssue() {
    return mIssue;
  }

  public String getName() {
    return this.mName;
  }

  public String getProductID() {
    return this.mProductID;
  }
}
