/*
 * Wraps one application AID, and the default-card parameter uses it for both the card to activate
 * and the card to deactivate.
 */
package com.unionpay.tsm.data.param;

public class UPCardParam {

	private String appAid;

	public UPCardParam() {
	}

	public String getAppAid() {
		return appAid;
	}
	public void setAppAid(String appAid) {
		this.appAid = appAid;
	}

}
