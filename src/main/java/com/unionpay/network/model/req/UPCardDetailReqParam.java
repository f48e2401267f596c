/*
 * Request body carrying one card number under the key pan, set once in the constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCardDetailReqParam extends UPReqParam
{
	private static final long serialVersionUID = -7660511182562114686L;
	@SerializedName(value = "pan")
	private String mPan;

	public UPCardDetailReqParam(String pan)
	{
		mPan = pan;
	}
}
