/*
 * Holds the monthBills array of account details. After deserialization it runs each entry's hook
 * before the parent's, so the entries are finished before the base hook.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.network.model.UPAccountDetail;

public class UPMonthBillListRespParam extends UPRespParam implements FinishCallback
{

    private static final long serialVersionUID = -7532482519950025911L;

    @SerializedName("monthBills")
    private UPAccountDetail[] mData;

    public UPAccountDetail[] geAccountList()
    {
        return mData;
    }

    @Override
    public void onDeserializeFinished()
    {

        // Requires monthBills to be present, because iterating a null array throws
        // NullPointerException.
        for (UPAccountDetail detailInfo : mData)
        {
            detailInfo.onDeserializeFinished();
        }

        super.onDeserializeFinished();
    }

}
