/*
 * Holds a user id, brand id, city code and account type for a wallet brand request. They are sent
 * under the shortened keys cdhdUsrId, brandId, cityCd and accTp and fixed at construction.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPFavorBrandReqParam extends UPWalletReqParam
{
  private static final long serialVersionUID = -2307628374152702364L;

  @SerializedName("cdhdUsrId")
  private String mCdhdUsrId;

  @SerializedName("brandId")
  private String mBrandId;

  @SerializedName("cityCd")
  private String mCityCode;

  @SerializedName("accTp")
  private String mAccType;

  public UPFavorBrandReqParam(String cdhdUsrId, String brandId, String cityCode, String accType)
  {
    this.mCdhdUsrId = cdhdUsrId;
    this.mBrandId = brandId;
    this.mCityCode = cityCode;
    this.mAccType = accType;
  }
}
