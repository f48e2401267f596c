/*
 * Holds an array of application IDs for an activation-state query. The setter keeps the caller's
 * array itself, not a copy.
 */
package com.unionpay.tsm.data.param;

public class UPGetActivationStateParam {

	private String[] appIDs;

    /**
     * 应用ID数组
     * @return appIDs
     */
    public String[] getAppIDs() {
        return appIDs;
    }

    /**
     * 应用ID数组
     * @param appIDs
     */
    public void setAppIDs(String[] appIDs) {
        this.appIDs = appIDs;
    }

}
