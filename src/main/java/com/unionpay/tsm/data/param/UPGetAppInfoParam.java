/*
 * Holds the secure element ID, application AID and version for an application info request.
 * getAppId and setAppId read and write the appAid field, and the class has no getAppAid. The three
 * strings start null until set.
 */
package com.unionpay.tsm.data.param;

 public class UPGetAppInfoParam {

    private String seId;
    private String appAid;
    private  String appVersion;



     /**
     * 应用Aid
     */
    public String getAppId() {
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
     * @param appAid
     */
    public void setAppId(String appAid) {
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
