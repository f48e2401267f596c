/*
 * Request body carrying one card number under the key pan, set once in the constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCardProductsReqParam extends UPReqParam
{
	private static final long serialVersionUID = -8448718199945024814L;
	@SerializedName(value = "pan")
	private String mPan;

	public UPCardProductsReqParam(String pan)
	{
		mPan = pan;
	}
}
