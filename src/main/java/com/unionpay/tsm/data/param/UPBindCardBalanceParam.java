/*
 * Holds an application ID and a PIN for a bound-card balance query. The empty constructor sets
 * neither, so both start null.
 */
package com.unionpay.tsm.data.param;

public class UPBindCardBalanceParam {

	private  String appID;
	private String pin;

	public UPBindCardBalanceParam() {
	}

	public String getAppID() {
		return appID;
	}

	public String getPin() {
		return pin;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}
