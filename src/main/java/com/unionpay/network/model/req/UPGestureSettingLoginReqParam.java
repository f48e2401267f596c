/*
 * Carries a username and password, sent as username and password and set once in the constructor,
 * for a gesture setting login request.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPGestureSettingLoginReqParam extends UPReqParam
{
  private static final long serialVersionUID = 1L;

  @SerializedName("username")
  private String mUserName;

  @SerializedName("password")
  private String mPwd;

  public UPGestureSettingLoginReqParam(String userName, String pwd)
  {
    this.mUserName = userName;
    this.mPwd = pwd;
  }
}
