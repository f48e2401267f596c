package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.BussSupportInfo;

/**
 * The businesses each asked card supports.
 */
public class UPCardbussSupportRespParam extends UPRespParam {
    private static final long serialVersionUID = 1116946252995496235L;

    @SerializedName("bussSupportInfo")
    private BussSupportInfo[] mBussSupportInfo;

    /**
     * Null when bussSupportInfo is absent; matching the entries to the asked cards is left to
     * callers.
     */
    public BussSupportInfo[] getBussSupportInfo() {
        return mBussSupportInfo;
    }
}
