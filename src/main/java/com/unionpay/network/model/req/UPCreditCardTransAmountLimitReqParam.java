/*
 * Holds a type code and a single card number for a transaction amount limit request, serialized as
 * type and pan. TYPE_CREDIT_CARD and TYPE_TRANSFER name the type values "1" and "2".
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCreditCardTransAmountLimitReqParam extends UPReqParam
{
  public static final String TYPE_CREDIT_CARD = "1";
  public static final String TYPE_TRANSFER = "2";
  private static final long serialVersionUID = -8162998367754582103L;

  @SerializedName("type")
  private String mType;

  @SerializedName("pan")
  private String mPan;

  public UPCreditCardTransAmountLimitReqParam()
  {
  }

  public UPCreditCardTransAmountLimitReqParam(String type, String pan)
  {
    this.mType = type;
    this.mPan = pan;
  }

  /**
   * Despite the List in its name, this returns the one pan string.
   */
  public String getPanList()
  {
    return this.mPan;
  }

  public String getType()
  {
    return this.mType;
  }

  public void setPanList(String pan)
  {
    this.mPan = pan;
  }

  public void setType(String type)
  {
    this.mType = type;
  }
}
