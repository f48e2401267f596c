/*
 * A GridView that places header views ahead of the adapter's items by wrapping both in a
 * HeaderViewListAdapter once any header exists. The column count is stored so it can be passed to
 * that adapter at setAdapter and again after every measure.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView that takes header views, which are wrapped by HeaderViewListAdapter. Headers must be
 * added before setAdapter, or only after the adapter is already a HeaderViewListAdapter.
 */
public class UPHeaderGridView extends GridView {
	private ArrayList<CellHolder> headers = new ArrayList();
	private int numColumns;

	public UPHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clipping is turned off through super because this class's own setClipChildren ignores
		// every call.
		super.setClipChildren(false);
	}

	public UPHeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setClipChildren(false);
	}

	public final int getHeaderCount() {
		return this.headers.size();
	}

	public final void addHeaderView(View view) {
		ListAdapter listAdapter = getAdapter();
		if ((listAdapter != null) && (!(listAdapter instanceof HeaderViewListAdapter))) {
			throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
		}
		// Each header is put inside a HeaderGridFrame, and the holder keeps both the view and that
		// frame.
		CellHolder holder = new CellHolder((byte) 0);
		FrameLayout frame = new HeaderGridFrame(this, getContext());
		frame.addView(view);
		holder.view = view;
		holder.parent = frame;
		holder.tag = null;
		holder.selected = true;
		this.headers.add(holder);
		// An existing header adapter is told to refresh so the new header shows.
		if (listAdapter != null)
			((HeaderViewListAdapter) listAdapter).notifyChanged();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter listAdapter = getAdapter();
		// Runs after every measure, so the adapter always gets the stored column count, which is 0
		// until setNumColumns is called.
		if ((listAdapter != null) && ((listAdapter instanceof HeaderViewListAdapter)))
			((HeaderViewListAdapter) listAdapter).setNumColumns(this.numColumns);
	}

	public void setAdapter(ListAdapter adapter) {
		// Without headers the adapter is used as it is, and any later addHeaderView call throws.
		if (this.headers.size() > 0) {
			HeaderViewListAdapter headerAdapter = new HeaderViewListAdapter(this.headers, adapter);
			if (this.numColumns > 1)
				headerAdapter.setNumColumns(this.numColumns);
			super.setAdapter(headerAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	/**
	 * Ignores every call so that child clipping stays off.
	 */
	public void setClipChildren(boolean clip) {
	}

	public void setNumColumns(int column) {
		super.setNumColumns(column);
		this.numColumns = column;
	}
}
