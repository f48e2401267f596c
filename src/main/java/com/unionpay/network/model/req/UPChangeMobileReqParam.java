/*
 * Request body for changing a mobile number. It carries a password, the current number and the new
 * number under the keys password, oldMobile and mobilePhone. None of these fields has an
 * EncryptField annotation.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPChangeMobileReqParam extends UPReqParam
{
	private static final long serialVersionUID = 305407352669191125L;
	@SerializedName("password")
	private String mPassword;
	@SerializedName("oldMobile")
	private String mOriMobile;
	@SerializedName("mobilePhone")
	private String mNewMobile;

	public UPChangeMobileReqParam(String originPwd, String oriMobile, String newMobile)
	{
		mPassword = originPwd;
		mOriMobile = oriMobile;
		mNewMobile = newMobile;
	}
}
