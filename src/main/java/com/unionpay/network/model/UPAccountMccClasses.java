/*
 * Gson model of one category entry with code, color, icon and name strings.
 * UPAccountDetail.getDeclareType matches a record's mccClass against the code and uses the name to
 * pick a fallback.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPAccountMccClasses implements Serializable {

	private static final long serialVersionUID = -6676301231010782838L;

	@SerializedName("code")
	private String mCode;

	@SerializedName("color")
	private String mColor;

	@SerializedName("icon")
	private String mIcon;

	@SerializedName("name")
	private String mName;

	public UPAccountMccClasses() {
	}

	public String getCode() {
		return mCode;
	}

	public String getColor() {
		return mColor;
	}

	public String getIcon() {
		return mIcon;
	}

	public String getName() {
		return mName;
	}

}
