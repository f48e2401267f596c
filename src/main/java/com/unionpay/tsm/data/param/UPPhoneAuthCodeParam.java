/*
 * Holds the inputs for requesting a phone authentication code: the consumer's phone number, the
 * PAN, the application AID and version, and the secure element ID. All five are strings that start
 * null, and each setter stores its value as given.
 */
package com.unionpay.tsm.data.param;

public class UPPhoneAuthCodeParam {

    /**
     * Held as a string, so a leading zero or a prefix in the number is kept exactly as entered.
     */
    private String msisdn;
	private String pan;
	private String appAid;
	private String appVersion;
	private  String seId;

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
     * 消费者手机号
     */
    public String getMsisdn() {
        return msisdn;
    }

    /**
     * PAN
     */
    public String getPan() {
        return pan;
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
     * 消费者手机号
     */
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * PAN
     */
    public void setPan(String pan) {
        this.pan = pan;
    }

    /**
     * 安全单元ID
     */
    public void setSeId(String seId) {
        this.seId = seId;
    }
}
