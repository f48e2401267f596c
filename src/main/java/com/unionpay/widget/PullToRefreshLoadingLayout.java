package com.unionpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;

public final class PullToRefreshLoadingLayout extends com.handmark.pulltorefresh.library.internal.b
{

    public PullToRefreshLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs)
    {
        super(context, mode, scrollDirection, attrs);

        a("");
        b("");
        c("");
        d(""); // 下拉刷新的字符串

        // 将下拉刷新layout的文字和图标各自描述内容中心对齐
        ((FrameLayout.LayoutParams) findViewById(R.id.img_container).getLayoutParams()).gravity = Gravity.CENTER;
    }

    @Override
    public void l()
    {
        // 4 is View.INVISIBLE: only views hidden that way are shown again; GONE views stay gone.
        if (4 == c.getVisibility())
        {
            c.setVisibility(View.VISIBLE);
        }
        if (4 == b_3.getVisibility())
        {
            b_3.setVisibility(View.VISIBLE);
        }
    }

}
