/*
 * Request body pairing a card number with a mobile number, written under pan and mobile; both are
 * set once in the constructor.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCardSmsReqParam extends UPReqParam
{
	private static final long serialVersionUID = 6478998496606394313L;
	@SerializedName(value = "pan")
	private String mPan;
	@SerializedName(value = "mobile")
	private String mMobile;

	public UPCardSmsReqParam(String pan, String mobile)
	{
		mPan = pan;
		mMobile = mobile;
	}
}
