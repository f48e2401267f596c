/*
 * A pull-to-refresh scroll view that differs from the library's only in the loading layouts it
 * makes. Each edge gets a vertical PullToRefreshLoadingLayout that starts invisible, and the four
 * constructors pass their arguments straight to the library class.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class UPPullToRefreshScrollView extends PullToRefreshScrollView
{
    public UPPullToRefreshScrollView(Context context)
    {
        super(context);
    }

    public UPPullToRefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public UPPullToRefreshScrollView(Context context, PullToRefreshBase.Mode mode)
    {
        super(context, mode);
    }

    public UPPullToRefreshScrollView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animationStyle)
    {
        super(context, mode, animationStyle);
    }

    @Override
    protected final LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray styledAttrs)
    {
        Object localObject = new PullToRefreshLoadingLayout(context, mode, PullToRefreshBase.Orientation.VERTICAL, styledAttrs);
        ((LoadingLayout)localObject).setVisibility(4);
        return ((LoadingLayout)localObject);
    }
}
