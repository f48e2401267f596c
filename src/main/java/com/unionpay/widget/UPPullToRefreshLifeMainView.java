package com.unionpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * Pull-to-refresh container of the life page's shortcut grid, with the app's loading layout.
 */
public class UPPullToRefreshLifeMainView extends PullToRefreshAdapterViewBase<DynamicGridView> {

    public UPPullToRefreshLifeMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final DynamicGridView createRefreshableView(Context context, AttributeSet attrs) {
        DynamicGridView grid = new OverScrollLifeMainGridView(this, context, attrs);
        grid.setId(android.R.id.list);
        return grid;
    }

    @Override
    protected final LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new PullToRefreshLoadingLayout(context, mode, Orientation.VERTICAL, attrs);
        layout.setVisibility(INVISIBLE);
        return layout;
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}
