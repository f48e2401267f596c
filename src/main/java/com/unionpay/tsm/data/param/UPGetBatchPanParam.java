package com.unionpay.tsm.data.param;

/**
 * Holds an array of app IDs; the caller's reference is kept without a copy.
 */
public class UPGetBatchPanParam {
    private String[] appIDs;

    /**
     * 应用ID的数组
     *
     * @return appIDs
     */
    public String[] getAppIDs() {
        // Null until set.
        return appIDs;
    }

    /**
     * 应用ID的数组
     *
     * @param appIDs the appIDs
     */
    public void setAppIDs(String[] appIDs) {
        this.appIDs = appIDs;
    }
}
