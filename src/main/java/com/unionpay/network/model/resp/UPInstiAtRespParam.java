/*
 * Carries two string values from the response, accessInstiId and instiPointAt, each with a getter
 * and a setter so callers can change them after Gson fills them.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

public class UPInstiAtRespParam extends UPRespParam {

	private static final long serialVersionUID = 3863489690282234979L;

	@Option(true)
	@SerializedName("accessInstiId")
	private String accessInstiId;

	@Option(true)
	@SerializedName("instiPointAt")
	private String instiPointAt;

	public String getAccessInstiId() {
		return accessInstiId;
	}

	public String getInstiPointAt() {
		return instiPointAt;
	}

	public void setAccessInstiId(String accessInstiId) {
		this.accessInstiId = accessInstiId;
	}

	public void setInstiPointAt(String instiPointAt) {
		this.instiPointAt = instiPointAt;
	}
}
