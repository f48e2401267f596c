/*
 * Models a merchant type as a code, a name and an array of child types of the same class, so
 * nested typeList entries in the JSON form a tree of any depth.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 该类是商户typecode
 */
public class UPMerchantType implements Serializable {

  private static final long serialVersionUID = -7583808742611250121L;
  @SerializedName(value = "typeCd")
  private String mTypeCode;

  /**
   * Gson leaves this null when the typeList key is absent, so a walk over the tree must treat null
   * as a leaf. getTypeList hands out this array itself, so a caller's changes to it show in this
   * object.
   */
  @SerializedName(value = "typeList")
  private UPMerchantType mTypeList[];

  @SerializedName(value = "typeNm")
  private String mTypeName;

  public String getTypeCode() {
    return mTypeCode;
  }

  public UPMerchantType[] getTypeList() {
    return mTypeList;
  }

  public String getTypeName() {
    return mTypeName;
  }

  public void setTypeCode(String typeCd) {
    this.mTypeCode = typeCd;
  }

  public void setTypeList(UPMerchantType[] typeList) {
    this.mTypeList = typeList;
  }

  public void setTypeName(String typeNm) {
    this.mTypeName = typeNm;
  }
}
