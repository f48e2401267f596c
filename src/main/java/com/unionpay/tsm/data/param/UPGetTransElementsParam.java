/*
 * Holds the secure element ID, application AID, version and a transaction type for requesting
 * transaction elements. The transaction type is a string, not a number. Like the other three
 * fields, it starts null and its setter stores it unchecked.
 */
package com.unionpay.tsm.data.param;

public class UPGetTransElementsParam {

	private String seId;
	private String appAid;
	private String appVersion;
	private String transType;

    /**
     * 应用Aid
     */
    public String getAppAid() {
		return appAid;
	}

    /**
     * 应用版本
     */
    public String getAppVersion() {
		return appVersion;
	}

    /**
     * 安全单元ID
     */
    public String getSeId() {
		return seId;
	}

    /**
     * 交易类型
     */
    public String getTransType() {
		return transType;
	}

    /**
     * 应用Aid
     */
    public void setAppAid(String appAid) {
		this.appAid = appAid;
	}

    /**
     * 应用版本
     */
    public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

    /**
     * 安全单元ID
     */
    public void setSeId(String seId) {
		this.seId = seId;
	}

    /**
     * 交易类型
     */
    public void setTransType(String transType) {
		this.transType = transType;
	}
}
