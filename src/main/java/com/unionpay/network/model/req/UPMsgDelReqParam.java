package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

/**
 * user.delMsg: the ids of the messages to delete.
 */
public class UPMsgDelReqParam extends UPReqParam
{
    private static final long serialVersionUID = -5391683524930187214L;

    @SerializedName("ids")
    private String[] mIds;

    /**
     * The array is kept, not copied, so later changes show in the request.
     */
    public UPMsgDelReqParam(String[] ids)
    {
        mIds = ids;
    }
}
