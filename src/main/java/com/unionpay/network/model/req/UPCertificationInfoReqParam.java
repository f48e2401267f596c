/*
 * Request body that adds a card number, tagged EncryptField with Encrypt.VID and sent as cardNo,
 * to the user id handed to the UPWalletCdhdUsrIDReqParam constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

public class UPCertificationInfoReqParam extends UPWalletCdhdUsrIDReqParam
{
	private static final long serialVersionUID = -855398132265189192L;

	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName("cardNo")
	private String mCardID;

	public UPCertificationInfoReqParam(String cdhdUsrId, String id)
	{
		super(cdhdUsrId);
		mCardID = id;
	}
}
