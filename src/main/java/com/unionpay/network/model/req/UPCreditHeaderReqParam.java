/*
 * Packs a list of card numbers with a month and a year into one request, sent as listCards, month
 * and year, each tagged with @EncryptField in VID mode. The values are fixed at construction since
 * there are no setters.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest;

public class UPCreditHeaderReqParam extends UPReqParam
{
  private static final long serialVersionUID = -8414272328247204092L;

  @SerializedName("month")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mMonth;

  @SerializedName("year")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mYear;

  @SerializedName("listCards")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String[] mPan;

  // the card list, month and year are all stored for the request
  public UPCreditHeaderReqParam(String[] pans, String month, String year)
  {
    this.mPan = pans;
    this.mMonth = month;
    this.mYear = year;
  }
}
