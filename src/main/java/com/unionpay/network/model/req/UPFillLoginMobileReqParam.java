/*
 * Holds a login mobile number, SMS code and password, with an optional flag chosen by constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPFillLoginMobileReqParam extends UPReqParam
{
  private static final long serialVersionUID = -3473090304800876232L;

  /**
   * The initializer sets "", but both constructors overwrite it with the caller's password, which
   * may be null.
   */
  @SerializedName("password")
  private String mPassword = "";

  @SerializedName("loginMobile")
  private String mLoginMobile;

  @SerializedName("smsCode")
  private String mSmsCode;

  /**
   * The three-argument constructor leaves flag null; only the four-argument one sets it.
   */
  @SerializedName("flag")
  private String mFlag;

  public UPFillLoginMobileReqParam(String loginMobile, String smsCode, String password)
  {
    this.mLoginMobile = loginMobile;
    this.mSmsCode = smsCode;
    this.mPassword = password;
  }

  public UPFillLoginMobileReqParam(String loginMobile, String smsCode, String password, String flag)
  {
    this.mLoginMobile = loginMobile;
    this.mSmsCode = smsCode;
    this.mPassword = password;
    this.mFlag = flag;
  }
}
