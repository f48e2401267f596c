/*
 * Holds a type code and an array of card numbers for a transaction cycle request, serialized as
 * type and panList. TYPE_CREDIT_CARD ("1") and TYPE_TRANSFER ("2") name the type values.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCreditCardTransCycleReqParam extends UPReqParam
{
  public static final String TYPE_CREDIT_CARD = "1";
  public static final String TYPE_TRANSFER = "2";
  private static final long serialVersionUID = -8162998367754582103L;

  @SerializedName("type")
  private String mType;

  @SerializedName("panList")
  private String[] mPanList;

  public UPCreditCardTransCycleReqParam()
  {
  }

  public UPCreditCardTransCycleReqParam(String type, String[] panList)
  {
    this.mType = type;
    // Stores the caller's array itself, so later changes to that array show up in the request.
    this.mPanList = panList;
  }

  public String[] getPanList()
  {
    return this.mPanList;
  }

  public String getType()
  {
    return this.mType;
  }

  public void setPanList(String[] panList)
  {
    this.mPanList = panList;
  }

  public void setType(String type)
  {
    this.mType = type;
  }
}
