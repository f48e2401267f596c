package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh scroll view that stays scrollable while refreshing (set by every constructor).
 */
public class UPPushToResetPullScrollView extends UPPullToRefreshScrollView
{
    public UPPushToResetPullScrollView(Context paramContext)
    {
        super(paramContext);
        setScrollingWhileRefreshingEnabled(true);
    }

    public UPPushToResetPullScrollView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        setScrollingWhileRefreshingEnabled(true);
    }

    public UPPushToResetPullScrollView(Context paramContext, PullToRefreshBase.Mode paramMode)
    {
        super(paramContext, paramMode);
        setScrollingWhileRefreshingEnabled(true);
    }

    public UPPushToResetPullScrollView(Context paramContext, PullToRefreshBase.Mode paramMode, PullToRefreshBase.AnimationStyle paramAnimationStyle)
    {
        super(paramContext, paramMode, paramAnimationStyle);
        setScrollingWhileRefreshingEnabled(true);
    }
}
