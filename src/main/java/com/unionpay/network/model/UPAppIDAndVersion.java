/*
 * Serializable wrapper holding one id string, set by the constructor and mapped to JSON key "id".
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPAppIDAndVersion implements Serializable {

	private static final long serialVersionUID = 3673050967779973678L;

	@SerializedName("id")
	private String mID;

	public UPAppIDAndVersion(String id) {
		this.mID = id;
	}

}
