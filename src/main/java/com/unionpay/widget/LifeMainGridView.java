package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.askerov.dynamicgrid.DynamicGridView;

class LifeMainGridView extends DynamicGridView implements com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor {

    final UPPullToRefreshLifeMainView owner;

    public LifeMainGridView(UPPullToRefreshLifeMainView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.owner = owner;
    }

    /**
     * Sends the empty view to the owner, which calls setEmptyViewInternal() back to set it on the grid itself.
     */
    @Override
    public void setEmptyView(View emptyView) {
        owner.setEmptyView(emptyView);
    }

    @Override
    public final void setEmptyViewInternal(View emptyView) {
        super.setEmptyView(emptyView);

    }

}
