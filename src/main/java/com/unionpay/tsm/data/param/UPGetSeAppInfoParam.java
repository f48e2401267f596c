package com.unionpay.tsm.data.param;

/**
 * Parameter holder for secure element app info; all fields start as null.
 */
public class UPGetSeAppInfoParam {

    private String seId;
	private String appAid;
	private  String appVersion;


    /**
     * 应用Aid
     * @return appAid
     */
    public String getAppAid() {
        // Null until setAppAid is called.
        return appAid;
    }

    /**
     * 应用版本
     * @return appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 安全单元ID
     * @return seId
     */
    public String getSeId() {
        return seId;
    }

    /**
     * 应用Aid
     * @param appAid
     */
    public void setAppAid(String appAid) {
        this.appAid = appAid;
    }


    /**
     * 应用版本
     * @param appVersion
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 安全单元ID
     * @param seId
     */
    public void setSeId(String seId) {
        this.seId = seId;
    }
}
