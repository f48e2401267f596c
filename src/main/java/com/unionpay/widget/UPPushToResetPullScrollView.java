/*
 * Call order matters: each constructor sets the flag only after super(...) returns, so it replaces
 * any value the superclass constructors set. This includes UPPullToRefreshScrollView's setup,
 * whichever constructor is used.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh scroll view that stays scrollable while refreshing (set by every constructor).
 */
public class UPPushToResetPullScrollView extends UPPullToRefreshScrollView
{
    public UPPushToResetPullScrollView(Context context)
    {
        super(context);
        setScrollingWhileRefreshingEnabled(true);
    }

    public UPPushToResetPullScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScrollingWhileRefreshingEnabled(true);
    }

    public UPPushToResetPullScrollView(Context context, PullToRefreshBase.Mode mode)
    {
        super(context, mode);
        setScrollingWhileRefreshingEnabled(true);
    }

    public UPPushToResetPullScrollView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animationStyle)
    {
        super(context, mode, animationStyle);
        setScrollingWhileRefreshingEnabled(true);
    }
}
