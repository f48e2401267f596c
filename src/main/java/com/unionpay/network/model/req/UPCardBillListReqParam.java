/*
 * Request body for one page of a card's bill list, written by Gson under the keys named in
 * SerializedName. All four fields carry EncryptField with Encrypt.VID and are set once in the
 * constructor. The page values arrive as strings, so the caller decides their formatting.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

public class UPCardBillListReqParam extends UPWalletReqParam
{
	private static final long serialVersionUID = -6118010904737358002L;
	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "currentPage")
	private String mCurrentPage;
	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "pageSize")
	private String mPageSize;
	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "cdhdUsrId")
	private final String mCdhdUsrId;
	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "cardNo")
	private final String mPan;

	public UPCardBillListReqParam(String page, String pageSize, String cdhdUsrId, String pan)
	{
		mCurrentPage = page;
		mPageSize = pageSize;
		mCdhdUsrId = cdhdUsrId;
		mPan = pan;
	}
}
