/*
 * Sends feedback text with the client version, as content and clientVersion, both set once in the
 * constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPFeedBackReqParam extends UPReqParam
{
  private static final long serialVersionUID = -7670059471897071268L;

  @SerializedName("content")
  private String mContent;

  @SerializedName("clientVersion")
  private String mClientVersion;

  public UPFeedBackReqParam(String content, String clientVersion)
  {
    this.mContent = content;
    this.mClientVersion = clientVersion;
  }
}
