package com.unionpay.tsm.data.param;

import java.io.Serializable;

/**
 * Hides one application record from the user's apply list.
 */
public class UPHideApplyParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String applyId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
}
