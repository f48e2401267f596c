package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPBillCardInfo;
import java.util.ArrayList;

/**
 * The user's cards a ticket can be used with.
 */
public class UPBillCardListRespParam extends UPRespParam {
    private static final long serialVersionUID = 78182895310936290L;

    @SerializedName("bank")
    private ArrayList<UPBillCardInfo> mBank;

    /**
     * This returns the list itself, so changes made by the caller alter this response's data.
     */
    public ArrayList<UPBillCardInfo> getBank() {
        return mBank;
    }
}
