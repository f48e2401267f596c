/*
 * Carries the inputs of a wallet-side deduction: user id, transaction id, point count, card number
 * and real name, all fixed at construction.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

public class UPDeductionReqParam extends UPWalletReqParam
{
  private static final long serialVersionUID = -3580104924851898480L;

  @SerializedName("cdhdUsrId")
  private String mCdhdUsrId;

  @SerializedName("transId")
  private String mTransId;

  @Option(true)
  @SerializedName("pointNum")
  private String mPointNum;

  @SerializedName("cardNo")
  private String mCardNo;

  @SerializedName("realName")
  private String mRealName;

  public UPDeductionReqParam(String cdhdUsrId, String transId, String pointNum, String cardNo, String realName)
  {
    this.mCdhdUsrId = cdhdUsrId;
    this.mTransId = transId;
    this.mPointNum = pointNum;
    this.mCardNo = cardNo;
    this.mRealName = realName;
  }
}
