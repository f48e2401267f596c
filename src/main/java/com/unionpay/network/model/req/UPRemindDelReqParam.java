package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * Deletes reminders.
 */
public class UPRemindDelReqParam extends UPReqParam {
    private static final long serialVersionUID = 44782165100793536L;

    /**
     * The array is kept, not copied, so later changes to it are sent.
     */
    @SerializedName("ids")
    private String[] mIds;

    public UPRemindDelReqParam(String[] ids) {
        mIds = ids;
    }
}
