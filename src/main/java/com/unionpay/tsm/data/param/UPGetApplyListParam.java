package com.unionpay.tsm.data.param;

/**
 * Holds only the secure element ID, which starts as null.
 */
public class UPGetApplyListParam {
    private String seId;

    /**
     * 安全单元ID
     * @return seId
     */
    public String getSeId() {
        return seId;
    }

    /**
     * 安全单元ID
     * @param seId
     */
    public void setSeId(String seId) {
        this.seId = seId;
    }
}
