/*
 * A loading header for pull-to-refresh with every text label emptied, leaving only the rotating
 * image, whose container is centered. That container's layout params must be FrameLayout params
 * for the cast to hold.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;

public final class PullToRefreshLoadingLayout extends com.handmark.pulltorefresh.library.internal.RotateLoadingLayout
{

    public PullToRefreshLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs)
    {
        super(context, mode, scrollDirection, attrs);

        // With all labels empty, no text appears beside the image in any pull state.
        setLastUpdatedLabel("");
        setPullLabel("");
        setRefreshingLabel("");
        setReleaseLabel(""); // 下拉刷新的字符串

        // 将下拉刷新layout的文字和图标各自描述内容中心对齐
        ((FrameLayout.LayoutParams) findViewById(R.id.img_container).getLayoutParams()).gravity = Gravity.CENTER;
    }
}
