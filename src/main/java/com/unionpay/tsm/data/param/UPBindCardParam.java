/*
 * Holds an application AID and a PIN for binding a card. The empty constructor leaves both null
 * until their setters run.
 */
package com.unionpay.tsm.data.param;

public class UPBindCardParam {

	private  String appAid;
	private String pin;

	public UPBindCardParam() {
	}

	public String getAppAid() {
		return appAid;
	}

	public String getPin() {
		return pin;
	}

	public void setAppAid(String appAid) {
		this.appAid = appAid;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
}
