/*
 * Holds an app id, business code and user number for the bill history delete request, sent as
 * appId, bussCode and userNum and set once in the constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPDelBillsHistoryReqParam extends UPReqParam
{
  private static final long serialVersionUID = 575226940358128659L;

  @SerializedName("appId")
  private String mAppId;

  @SerializedName("bussCode")
  private String mBussCode;

  @SerializedName("userNum")
  private String mUserNum;

  public UPDelBillsHistoryReqParam(String appId, String bussCode, String userNum)
  {
    this.mAppId = appId;
    this.mBussCode = bussCode;
    this.mUserNum = userNum;
  }
}
