/*
 * Turns a segment-tab tap into an animated pager move. The move is skipped when the index is
 * already selected, so the pager's own update is not echoed back.
 */
package com.unionpay.activity.mine;

import com.unionpay.widget.OnIndexSelectedListener;

final class AccountTabSelectedListener implements OnIndexSelectedListener
{
    AccountTabSelectedListener(UPActivityAccount upactivityaccount)
    {
        owner = upactivityaccount;
    }

    @Override
    public final void onIndexSelected(int i)
    {
        if (owner.selectedTab != i)
        {
            owner.selectedTab = i;
            owner.viewPager.setCurrentItem(i, true);
        }
    }

    final UPActivityAccount owner;
}
