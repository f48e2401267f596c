/*
 * Carries the tn string from the response, marked @Option(true); the getter returns null when the
 * key is absent.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

public class UPPrePayTwoRespParam extends UPRespParam {

	private static final long serialVersionUID = -4263313905796348470L;

	@Option(true)
	@SerializedName("tn")
	private String mTn;

	public String getTn() {
		return mTn;
	}
}
