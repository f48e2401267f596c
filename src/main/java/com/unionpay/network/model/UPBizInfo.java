/*
 * Read-only holder for an action, a code, a title and a list of form items, all filled from JSON;
 * there are no setters, so the values come only from parsing.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UPBizInfo implements Serializable {

  private static final long serialVersionUID = -332461067276818853L;

  @Option(true)
  @SerializedName("action")
  private String mAction;

  @Option(true)
  @SerializedName("code")
  private String mCode;

  /**
   * Null when the form key is absent, so callers of getForm must check it before iterating.
   */
  @Option(true)
  @SerializedName("form")
  private ArrayList<UPFormItem> mForm;

  @Option(true)
  @SerializedName("title")
  private String mTitle;

  public String getAction() {
    return this.mAction;
  }

  public String getCode() {
    return this.mCode;
  }

  public ArrayList<UPFormItem> getForm() {
    return this.mForm;
  }

  public String getTitle() {
    return this.mTitle;
  }
}
