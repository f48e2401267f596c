/*
 * Holds the four string inputs of an account-information inquiry: application AID, application
 * version, secure element ID and the PAN that receives funds. Each field starts null and changes
 * only through its own setter. Each getter returns the stored reference as is.
 */
package com.unionpay.tsm.data.param;

public class UPAccountInfoInquiryParam {
    private String	appAid;
    private  String appVersion;
    private  String seId;
    /**
     * The PAN that receives funds is set on its own, and nothing here ties it to the AID or
     * version.
     */
    private String transferInPan;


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
     * 入账PAN
     */
    public String getTransferInPan() {
		return transferInPan;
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
     * 入账PAN
     */
    public void setTransferInPan(String transferInPan) {
        this.transferInPan = transferInPan;
    }
}
