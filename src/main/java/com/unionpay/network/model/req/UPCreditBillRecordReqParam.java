/*
 * Wraps a card number and an option string as the Gson fields pan and option, both set once in the
 * constructor and carrying no @EncryptField marking.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCreditBillRecordReqParam extends UPReqParam
{
  private static final long serialVersionUID = -7959385206654826055L;

  @SerializedName("pan")
  private String mPan;

  @SerializedName("option")
  private String mOption;

  public UPCreditBillRecordReqParam(String pan, String option)
  {
    this.mPan = pan;
    this.mOption = option;
  }
}
