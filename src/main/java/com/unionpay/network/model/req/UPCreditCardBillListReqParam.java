/*
 * Holds a type and a business code for a credit card bill list request, serialized as type and
 * bussCode. It can be filled through the two-argument constructor, or built empty and filled by
 * setters, which is the route UPCreditCardDeleteReqParam takes.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCreditCardBillListReqParam extends UPReqParam
{
  private static final long serialVersionUID = -8162998367754582103L;

  @SerializedName("type")
  private String mType;

  @SerializedName("bussCode")
  private String mBussCode;

  public UPCreditCardBillListReqParam()
  {
  }

  public UPCreditCardBillListReqParam(String type, String bussCode)
  {
    this.mType = type;
    this.mBussCode = bussCode;
  }

  public String getBussCode()
  {
    return this.mBussCode;
  }

  public String getType()
  {
    return this.mType;
  }

  public void setBussCode(String bussCode)
  {
    this.mBussCode = bussCode;
  }

  public void setType(String type)
  {
    this.mType = type;
  }
}
