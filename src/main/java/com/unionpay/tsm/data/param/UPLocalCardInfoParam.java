/*
 * Holds one application AID for a local card information query; it stays null until setAppAid
 * runs.
 */
package com.unionpay.tsm.data.param;

public class UPLocalCardInfoParam {

    private String appAid;

    /**
     * 应用Aid
     */
    public String getAppAid() {
        return appAid;
    }

    /**
     * 应用Aid
     * @param appAid
     */
    public void setAppAid(String appAid) {
        this.appAid = appAid;
    }

}
