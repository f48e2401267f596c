/*
 * Holds one page of orders with the current page, page size and total page count as ints. On
 * deserialization it runs the parent's hook before each order's hook.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPOrderInfo;

public class UPOrderListRespParam extends UPRespParam
{

    private static final long serialVersionUID = -7907897132559540975L;

    /**
     * Being an int, this field stays 0 rather than null when the key is missing; the same holds
     * for the two fields below.
     */
    @SerializedName("currentPage")
    private int mCurrentPage;

    @SerializedName("pageSize")
    private int mPageSize;

    @SerializedName("totalPage")
    private int mTotalPage;

    @SerializedName("uporders")
    private UPOrderInfo[] mOrders;

    public int getCurrentPage()
    {
        return mCurrentPage;
    }

    public UPOrderInfo[] getOrders()
    {
        return mOrders;
    }

    public int getPageSize()
    {
        return mPageSize;
    }

    public int getTotalPage()
    {
        return mTotalPage;
    }

    @Override
    public void onDeserializeFinished()
    {
        // The parent's hook runs first, then each order's hook; the uporders key must be present,
        // since the loop does not check for null.
        super.onDeserializeFinished();

        for (UPOrderInfo order : mOrders)
        {
            order.onDeserializeFinished();
        }
    }

    @Override
    public void onSerializeFinished()
    {
        // Only the parent's hook runs here; the orders get no serialize hook.
        super.onSerializeFinished();
    }
}
