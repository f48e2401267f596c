/*
 * Names an account record by user id and creation time for the delete account request. Both fields
 * carry the VID @EncryptField marking and are set once in the constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest;

public class UPDeleteAccountReqParam extends UPReqParam
{
  private static final long serialVersionUID = -6885747064564241923L;

  @SerializedName("userId")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mUserID;

  @SerializedName("createTime")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mCreateTime;

  public UPDeleteAccountReqParam(String userID, String createTime)
  {
    this.mUserID = userID;
    this.mCreateTime = createTime;
  }
}
