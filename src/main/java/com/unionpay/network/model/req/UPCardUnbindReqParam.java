/*
 * Request body carrying one card number under the key pan, set once in the constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCardUnbindReqParam extends UPReqParam
{
	private static final long serialVersionUID = 3969256773177573198L;
	@SerializedName(value = "pan")
	private String mPan;

	public UPCardUnbindReqParam(String pan)
	{
		mPan = pan;
	}
}
