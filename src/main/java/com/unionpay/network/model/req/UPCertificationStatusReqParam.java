/*
 * Request body carrying one certificate value, sent under tranCertificate and tagged EncryptField
 * with Encrypt.VID. Anything else in the payload is inherited from UPWalletReqParam.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest.Encrypt;

public class UPCertificationStatusReqParam extends UPWalletReqParam
{
	private static final long serialVersionUID = -855398132265189192L;

	@EncryptField(encrypt = Encrypt.VID)
	@SerializedName("tranCertificate")
	private String mCertificationID;

	public UPCertificationStatusReqParam(String certificationID)
	{
		mCertificationID = certificationID;
	}
}
