/*
 * Adds paging state to the checkable bill list: the current page index, whether more pages exist,
 * and the request status. The page index and hasMore are reset together whenever the status goes
 * back to not loaded.
 */
package com.unionpay.adapter;

import android.app.Activity;

import com.unionpay.activity.mine.UPActivityMyBillList;
import com.unionpay.network.model.UPMyBillInfo;

import java.util.ArrayList;

public class BillListAdapter extends CheckListAdapter<UPMyBillInfo>
{
    private boolean hasMore;
    private int pageIndex;
    private UPActivityMyBillList.RequestStatus requestStatus;

    public BillListAdapter(Activity activity)
    {
        super(new ArrayList(), activity);
        pageIndex = 0;
        requestStatus = UPActivityMyBillList.RequestStatus.STATUS_NOT_L0AD;
        hasMore = true;
    }

    /**
     * The byte argument only picks this overload. It always forwards (byte)0, so the parent uses
     * its white-background variant.
     */
    public BillListAdapter(Activity activity, byte variant)
    {
        super(new ArrayList(), activity, (byte)0);
        pageIndex = 0;
        requestStatus = UPActivityMyBillList.RequestStatus.STATUS_NOT_L0AD;
        hasMore = true;
    }

    public final int getPageIndex()
    {
        return pageIndex;
    }

    public final UPActivityMyBillList.RequestStatus getRequestStatus()
    {
        return requestStatus;
    }

    public final boolean isHasMore()
    {
        return hasMore;
    }

    public final void setHasMore(boolean flag)
    {
        hasMore = flag;
    }

    public final void setPageIndex(int i)
    {
        pageIndex = i;
    }

    public final void setRequestStatus(UPActivityMyBillList.RequestStatus requeststatus)
    {
        requestStatus = requeststatus;
        // Returning to STATUS_NOT_L0AD restarts paging at page 0 with hasMore true, so the next
        // load starts from the first page.
        if(UPActivityMyBillList.RequestStatus.STATUS_NOT_L0AD == requeststatus)
        {
            pageIndex = 0;
            hasMore = true;
        }
    }
}
