/*
 * Adds a usrNum field to the bill list request. The constructor fills the parent's private type
 * and bussCode through its setters, because the implicit no-argument parent constructor leaves
 * them null.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCreditCardDeleteReqParam extends UPCreditCardBillListReqParam
{
  private static final long serialVersionUID = 1144472367110284799L;

  @SerializedName("usrNum")
  private String mUsrNum;

  public UPCreditCardDeleteReqParam(String type, String bussCode, String usrNum)
  {
    setType(type);
    setBussCode(bussCode);
    this.mUsrNum = usrNum;
  }

  public String getUsrNum()
  {
    return this.mUsrNum;
  }

  public void setUsrNum(String usrNum)
  {
    this.mUsrNum = usrNum;
  }
}
