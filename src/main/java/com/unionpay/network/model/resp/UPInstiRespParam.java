/*
 * Wraps the accessInsti list from the response; its getter never hands back null and gives a fresh
 * empty list when the key was missing.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPInstiInfo;

import java.util.ArrayList;

public class UPInstiRespParam extends UPRespParam {

	private static final long serialVersionUID = 3863489690282234979L;

	@Option(true)
	@SerializedName("accessInsti")
	private ArrayList<UPInstiInfo> accessInsti;

	@Expose(serialize = false, deserialize = false)
	private ArrayList<UPInstiInfo> accessInstiWithOutUnionPay;

	/**
	 * The empty list for a null field is not stored, so each call returns a new one and additions
	 * to it are not kept.
	 */
	public ArrayList<UPInstiInfo> getAccessInsti() {
		if (accessInsti == null)
			return new ArrayList<UPInstiInfo>();
		else
			return accessInsti;
	}

	public void setAccessInsti(ArrayList<UPInstiInfo> accessInsti) {
		this.accessInsti = accessInsti;
	}
}
