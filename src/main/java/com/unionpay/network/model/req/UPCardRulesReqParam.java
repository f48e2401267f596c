/*
 * Request body carrying a card number and an optional flag; one of two constructors fills it.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCardRulesReqParam extends UPReqParam
{
	private static final long serialVersionUID = -1577515608845847673L;
	@SerializedName(value = "pan")
	private String mPan;
	@SerializedName(value = "flag")
	private String mFlag;

	/**
	 * Leaves mFlag null; under Gson's default settings the flag key is then left out of the JSON.
	 */
	public UPCardRulesReqParam(String pan)
	{
		mPan = pan;
	}

	public UPCardRulesReqParam(String pan, String flag)
	{
		mPan = pan;
		mFlag = flag;
	}
}
