package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for one bookkeeping entry by its row key (account.trans.detail.transAccount), as the push
 * service does for a transaction push.
 */
public class UPAccountDetailReqParam extends UPReqParam
{
  private static final long serialVersionUID = 1L;

  @SerializedName("rowKey")
  private String mRowKey;

  @SerializedName("userId")
  private String mUserID;

  @SerializedName("type")
  private int mType;

  /**
   * Values are stored unchecked. Here type is an int, while the list requests send type as a
   * string.
   */
  public UPAccountDetailReqParam(String rowKey, String userID, int type)
  {
    this.mRowKey = rowKey;
    this.mUserID = userID;
    this.mType = type;
  }
}
