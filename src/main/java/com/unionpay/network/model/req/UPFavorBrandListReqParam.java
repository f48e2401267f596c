/*
 * Holds paging inputs and a user id for the favor brand list request. The page number, page size,
 * user id and start index are all tagged for VID encryption and set once in the constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest;

public class UPFavorBrandListReqParam extends UPWalletReqParam
{
  private static final long serialVersionUID = -2830672656465787225L;

  @SerializedName("currentPage")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private int mCurrentPage;

  @SerializedName("pageSize")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private int mPageSize;

  @SerializedName("cdhdUsrId")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private String mCdhdUsrId;

  /**
   * startIndex is sent alongside currentPage and pageSize; the constructor takes it as given and
   * does not derive it from them.
   */
  @SerializedName("startIndex")
  @EncryptField(encrypt=UPNetworkRequest.Encrypt.VID)
  private int mStartIndex;

  public UPFavorBrandListReqParam(int currentPage, int pageSize, String cdhdUsrId, int startIndex)
  {
    this.mCurrentPage = currentPage;
    this.mPageSize = pageSize;
    this.mCdhdUsrId = cdhdUsrId;
    this.mStartIndex = startIndex;
  }
}
