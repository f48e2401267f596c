/*
 * A list that forwards its empty view to its pull-to-refresh owner, adds the owner's footer once,
 * and absorbs IndexOutOfBoundsException during drawing and touch dispatch.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

public class PullListView extends UPListView implements com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor {

    final UPPullToRefreshListView owner;

    public PullListView(final UPPullToRefreshListView owner, final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.owner = owner;
    }

    @Override
    public void setEmptyView(final View emptyView)
    {
        // Sends the empty view to the owner, which calls setEmptyViewInternal() back to set it on this list.
        owner.setEmptyView(emptyView);
    }

    @Override
    public final void setEmptyViewInternal(final View emptyView)
    {
        super.setEmptyView(emptyView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    	// If drawing the children throws IndexOutOfBoundsException, the trace is printed and the
    	// remaining children are not drawn in that pass.
    	try {
    		super.dispatchDraw(canvas);
    	}catch(IndexOutOfBoundsException e) {
    		e.printStackTrace();
    	}
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// When such an exception occurs, the event is reported as not handled.
    	boolean ret = false;
    	try {
    		ret = super.dispatchTouchEvent(ev);
    	}catch(IndexOutOfBoundsException e) {
    		e.printStackTrace();
    	}
    	return ret;
    }

    private boolean footerAdded = false;

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // The footer is added before super.setAdapter because ListView on older platform versions
        // accepts footers only before an adapter is set. footerAdded keeps repeated setAdapter
        // calls from adding the footer twice, and the false argument makes it unselectable.
        if (null != owner.footerContainer && !footerAdded)
        {
            addFooterView(owner.footerContainer, null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
    }
}
