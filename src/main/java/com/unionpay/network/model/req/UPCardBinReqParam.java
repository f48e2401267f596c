/*
 * Request body carrying a single card number, which Gson writes under the key pan; it adds nothing
 * else.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCardBinReqParam extends UPReqParam
{
	private static final long serialVersionUID = 7010655269106994447L;
	@SerializedName(value = "pan")
	private String mPan;

	public UPCardBinReqParam(String pan)
	{
		mPan = pan;
	}
}
