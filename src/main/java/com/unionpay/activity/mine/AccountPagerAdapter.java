/*
 * Supplies the account screen's three pager pages and caches each one in the owner's pageViews
 * list. Page 0 is the owner's listView, page 1 is a chart view that reports to the owner, and page
 * 2 is a line chart that reads data from the owner.
 */
package com.unionpay.activity.mine;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.widget.UPAccountChartView;
import com.unionpay.widget.AccountLineChartView;

final class AccountPagerAdapter extends PagerAdapter
{

    final UPActivityAccount owner;

    AccountPagerAdapter(UPActivityAccount account)
    {
        this.owner = account;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View)obj);
    }

    @Override
    public final int getCount()
    {
        return 3;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int i)
    {
        Object obj = null;
        // A cached view is reused as it is. destroyItem only detaches a view from the container,
        // so the same instance can be added back.
        if (owner.pageViews.get(i) != null)
        {
            obj = (View)owner.pageViews.get(i);
        } else
        {
            switch (i)
            {
            default:
                break;

            case 0: // '\0'
                obj = owner.listView;
                break;

            case 1: // '\001'
                obj = new UPAccountChartView(owner);
                ((UPAccountChartView)obj).setListener(owner);
                break;

            case 2: // '\002'
                obj = new AccountLineChartView(owner);
                ((AccountLineChartView)obj).setDataSource(owner);
                break;
            }
            // List.add(i, obj) inserts at i and shifts later entries up one place; it does not
            // overwrite a null slot.
            if (owner.pageViews.get(i) == null)
                owner.pageViews.add(i, obj);
        }
        viewgroup.addView(((View) (obj)));
        return obj;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        // Each page object is its own view, so an identity comparison is enough.
        return view == obj;
    }
}
