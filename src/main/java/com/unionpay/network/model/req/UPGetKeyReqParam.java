package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.IJniInterface;

public class UPGetKeyReqParam extends UPReqParam
{
  private static final long serialVersionUID = -8511967002369964939L;

  // a new session key is made natively and sent in encrypted form
  @SerializedName("encryptedTk")
  private String mEncryptTK = IJniInterface.encryptSessionKey(IJniInterface.makeSessionKey());
}
