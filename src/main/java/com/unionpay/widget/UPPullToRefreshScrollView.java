package com.unionpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Scroll view whose only change is the loading layout it creates.
 */
public class UPPullToRefreshScrollView extends PullToRefreshScrollView
{
    public UPPullToRefreshScrollView(Context paramContext)
    {
        super(paramContext);
    }

    public UPPullToRefreshScrollView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public UPPullToRefreshScrollView(Context paramContext, PullToRefreshBase.Mode paramMode)
    {
        super(paramContext, paramMode);
    }

    public UPPullToRefreshScrollView(Context paramContext, PullToRefreshBase.Mode paramMode, PullToRefreshBase.AnimationStyle paramAnimationStyle)
    {
        super(paramContext, paramMode, paramAnimationStyle);
    }

    @Override
    protected final LoadingLayout createLoadingLayout(Context paramContext, PullToRefreshBase.Mode paramMode, TypedArray paramTypedArray)
    {
        // Each loading layout is a vertical PullToRefreshLoadingLayout whatever the mode. It
        // starts INVISIBLE (4), keeping its layout space.
        Object localObject = new PullToRefreshLoadingLayout(paramContext, paramMode, PullToRefreshBase.Orientation.VERTICAL, paramTypedArray);
        ((LoadingLayout)localObject).setVisibility(4);
        return ((LoadingLayout)localObject);
    }
}
