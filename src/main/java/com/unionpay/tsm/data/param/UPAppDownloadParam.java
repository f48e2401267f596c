/*
 * Holds the secure element ID, application AID, version and name for downloading an application.
 * Each of the four strings starts null and is changed only through its own setter, which does no
 * check on the value.
 */
package com.unionpay.tsm.data.param;

public class UPAppDownloadParam {

	private String seId;
	private String appAid;
	private String appVersion;
	/**
	 * Only this field goes beyond the three that the data-update parameter also holds.
	 */
	private String appName;

    /**
     * 应用Aid
     */
    public String getAppAid() {
		return appAid;
	}

    /**
     * 应用名称
     */
    public String getAppName() {
		return appName;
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
     * 应用名称
     */
    public void setAppName(String appName) {
		this.appName = appName;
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
