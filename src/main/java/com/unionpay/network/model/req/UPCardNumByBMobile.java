/*
 * Request body carrying one mobile number, which Gson writes under the key mobile; it adds nothing
 * else.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCardNumByBMobile extends UPReqParam
{
	private static final long serialVersionUID = -1773154701243032160L;
	@SerializedName(value = "mobile")
	private String mMobile;

	public UPCardNumByBMobile(String mb)
	{
		mMobile = mb;
	}
}
