/*
 * Holds the secure element ID, application AID and application version for updating an
 * application's data. All three are strings that start null and change only through their setters.
 */
package com.unionpay.tsm.data.param;

public class UPAppDataUpdateParam {

	private String seId;
	private String appAid;
	private String appVersion;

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
}
