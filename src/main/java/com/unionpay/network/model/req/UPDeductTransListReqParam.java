/*
 * Requests one page of deduction transactions for a user and card, filtered by a deduction status.
 * It builds on UPWalletReqParam rather than UPReqParam, and every field, including the two int
 * paging values, carries the VID @EncryptField marking.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest;

public class UPDeductTransListReqParam extends UPWalletReqParam
{
  private static final long serialVersionUID = 7483309760738027653L;

  @SerializedName("cdhdUsrId")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mCdhdUsrId;

  @SerializedName("cardNo")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mCardNo;

  @SerializedName("deductionStatus")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mDeductionStatus;

  /**
   * The paging values are ints, so Gson writes them as JSON numbers, for example 2 and 20, not as
   * strings.
   */
  @SerializedName("currentPage")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private int mCurrentPage;

  @SerializedName("pageSize")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private int mPageSize;

  public UPDeductTransListReqParam(String cdhdUsrId, String cardNo, String deductionStatus, int currentPage, int pageSize)
  {
    this.mCdhdUsrId = cdhdUsrId;
    this.mCardNo = cardNo;
    this.mDeductionStatus = deductionStatus;
    this.mCurrentPage = currentPage;
    this.mPageSize = pageSize;
  }
}
