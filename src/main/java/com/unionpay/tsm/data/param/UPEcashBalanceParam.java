/*
 * Holds an application AID and a needFormat flag for an e-cash balance query. The flag stays false
 * until setNeedFormat is called.
 */
package com.unionpay.tsm.data.param;

public class UPEcashBalanceParam {

	private String appAid;
	private boolean needFormat;

    public String getAppAid() {
        return appAid;
    }


    public boolean isNeedFormat() {
        return needFormat;
    }


    public void setAppAid(String appAid) {
        this.appAid = appAid;
    }

    public void setNeedFormat(boolean needFormat) {
        this.needFormat = needFormat;
    }
}
