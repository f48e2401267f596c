/*
 * Holds the inputs of a wallet-side seckill bill download, all set once in the constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest;

public class UPDownloadSecKillBillReqParam extends UPWalletReqParam
{
  private static final long serialVersionUID = 6156860186253197890L;

  @SerializedName("seckillId")
  private String mSeckillId;

  @SerializedName("postMessageBody")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mPostMessageBody;

  /**
   * This JSON key uses an underscore, validate_code, unlike the camel-case keys beside it.
   */
  @SerializedName("validate_code")
  private String mValidateCode;

  @SerializedName("uniIdentifier")
  private String mUniIdentifier;

  public UPDownloadSecKillBillReqParam(String seckillId, String postMessageBody, String validateCode, String uniIdentifier)
  {
    this.mSeckillId = seckillId;
    this.mPostMessageBody = postMessageBody;
    this.mValidateCode = validateCode;
    this.mUniIdentifier = uniIdentifier;
  }
}
