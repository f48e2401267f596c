/*
 * Request body for one page of privilege entries tied to a bind id, plus a bank icon size. All
 * four fields are strings tagged EncryptField with Encrypt.VID.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

public class UPCardPrivilegeReqParam extends UPWalletReqParam
{
	private static final long serialVersionUID = 4383599442308998326L;
	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "pageSize")
	private String mPageSize;
	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "pageNum")
	private String mPageNum;
	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "bindId")
	private String mCardProductID;
	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName(value = "bankIconSize")
	private String mBankIconSize;

	/**
	 * The page values arrive as ints and become decimal strings, so pageSize 20 and pageNum 1 are
	 * sent as "20" and "1". Nothing checks the range, so 0 or -1 go out as "0" and "-1".
	 */
	public UPCardPrivilegeReqParam(String bindId, String bankIconSize, int pageSize, int pageNum)
	{
		mPageSize = String.valueOf(pageSize);
		mPageNum = String.valueOf(pageNum);
		mCardProductID = bindId;
		mBankIconSize = bankIconSize;
	}
}
