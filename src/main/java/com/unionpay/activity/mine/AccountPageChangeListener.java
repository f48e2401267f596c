/*
 * Keeps the account screen in step with its pager. When a page settles, the listener stores the
 * index in the owner's selectedTab, moves the segment tab to match, swaps the title-bar right
 * image and starts a TCAgent page record for that page.
 */
package com.unionpay.activity.mine;

import android.support.v4.view.ViewPager;

import com.tendcloud.tenddata.TCAgent;
import com.unionpay.R;

final class AccountPageChangeListener
    implements ViewPager.OnPageChangeListener
{

    AccountPageChangeListener(UPActivityAccount upactivityaccount)
    {
        owner = upactivityaccount;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        // selectedTab is written before checkPosition. If checkPosition fires onIndexSelected,
        // AccountTabSelectedListener then finds the index already current and skips
        // setCurrentItem.
        owner.selectedTab = i;
        owner.segmentTab.checkPosition(i);
        // Page 0 gets the question icon. Every other index gets the share icon; 1 is logged as the
        // graphic view and any higher index as the line view.
        if (i == 0)
        {
            owner.setRightImage(owner.getResources().getDrawable(R.drawable.question));
            TCAgent.onPageStart(owner, "BookkeepingListView");
        } else
        {
            owner.setRightImage(owner.getResources().getDrawable(R.drawable.btn_title_share));
            if (i == 1)
            {
                TCAgent.onPageStart(owner, "BookkeepingGraphicView");
            } else
            {
                TCAgent.onPageStart(owner, "BookkeepingLineView");
            }
        }
    }

    final UPActivityAccount owner;
}
