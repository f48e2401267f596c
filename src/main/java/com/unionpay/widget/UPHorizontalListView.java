/*
 * Shows one row of FootAuthAdapter items inside a horizontal scroll view. It gives the inner grid
 * one column per item and a width of itemWidth per item plus its horizontal padding. The view
 * stays invisible until scrollToItem first succeeds, and scrollHandler retries the scroll while
 * the grid is not yet laid out wide enough. initAdapter must run before setItemWidth or addItems.
 */
package com.unionpay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.adapter.FootAuthAdapter;

import java.util.ArrayList;

public class UPHorizontalListView extends RelativeLayout {
	private ArrayAdapter<Object> adapter;
	HorizontalScrollView scrollView;
	GridView gridView;
	private int itemWidth = 0;
	private int leftOffset = 0;
	float scrollXOnDown = 0.0F;
	long downTime = 0L;
	// Retries scrolling until the grid has been laid out.
	Handler scrollHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			// msg.what carries the target position and also picks the animation: position 0 jumps,
			// any other position scrolls smoothly. While the grid width is 0, message 0 is posted
			// again.
			if (UPHorizontalListView.this.gridView.getWidth() != 0) {
				boolean useSlide = false;
				if (msg.what != 0) {
					useSlide = true;
				}
				UPHorizontalListView.this.scrollToItem(msg.what, useSlide);
			} else {
				UPHorizontalListView.this.scrollHandler.sendEmptyMessageDelayed(0, 0);
			}
		}
	};

	public UPHorizontalListView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.horizontal_list_view,
				this);
		initView();
	}

	public UPHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.horizontal_list_view,
				this);
		initView();
	}

	private void initView() {
		this.scrollView = ((HorizontalScrollView) findViewById(R.id.horizontalScrollView1));

		this.gridView = ((GridView) findViewById(R.id.list1));
		// 4 is INVISIBLE; the view becomes visible when a scroll first succeeds.
		setVisibility(4);
		this.gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {
				// Actions 0 to 3 (DOWN, UP, MOVE, CANCEL) return false so the grid still handles
				// them; any other action is consumed.
				switch (event.getAction()) {
				case 1:
				case 2:
				case 3:
					break;
				case 0:
					UPHorizontalListView.this.scrollXOnDown = UPHorizontalListView.this.scrollView.getScrollX();
					UPHorizontalListView.this.downTime = System.currentTimeMillis();
					return false;
				default:
					return true;
				}
				return false;
			}
		});
	}

	public final void initAdapter() {
		this.adapter = new FootAuthAdapter(getContext());
		this.gridView.setAdapter(adapter);
	}

	public final void setScrollXOnDown(float scrollXOnDown) {
		this.scrollXOnDown = scrollXOnDown;
	}

	public final void setItemWidth(int width) {
		this.itemWidth = width;
		// For example, width 100 with 5 items and 20 px of padding on each side gives 540.
		gridView.getLayoutParams().width = ((width * adapter.getCount()) + this.gridView
				.getPaddingLeft()) + this.gridView.getPaddingRight();
	}

	public void setOnTouchListener(View.OnTouchListener l) {
		this.scrollView.setOnTouchListener(l);
	}

	public final void scrollToItem(int position, boolean useSlide) {
		if (this.gridView.getWidth() == 0)
			return;
		// For example, itemWidth 100, leftOffset 0 and position 3 give left 300, which needs a
		// grid at least 400 wide; a narrower grid retries after 10 ms.
		int left = (position * this.itemWidth) + this.leftOffset;
		if (this.gridView.getWidth() < this.itemWidth + left) {
			this.scrollHandler.sendEmptyMessageDelayed(position, 10);
		} else {
			if (useSlide) {
				this.scrollView.smoothScrollTo(left, 0);
			} else {
				this.scrollView.scrollTo(left, 0);
			}
			setVisibility(0);
		}
	}

	public final void setDownTime(long downTime) {
		this.downTime = downTime;
	}

	public final void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		this.gridView.setOnItemClickListener(listener);
	}

	@SuppressLint({ "NewApi" })
	public final void addItems(ArrayList<Object> items) {
		if (adapter != null) {
			// Sized from the total after the add, before the items are actually added.
			gridView.getLayoutParams().width = this.itemWidth
					* (this.adapter.getCount() + items.size())
					+ this.gridView.getPaddingLeft()
					+ this.gridView.getPaddingRight();
			gridView.setNumColumns(this.adapter.getCount() + items.size());
			if (Build.VERSION.SDK_INT >= 11) {
				this.adapter.addAll(items);
			} else {
				for (int i = 0; i < items.size(); i++) {
					this.adapter.add(items.get(i));
				}
			}
			// True only when the adapter was empty before this call, including when items is empty
			// too, so the first batch jumps to item 0 and shows the view.
			if (this.adapter.getCount() == items.size()) {
				this.scrollHandler.sendEmptyMessageDelayed(0, 0);
			}
		}
	}

	public final float getScrollXOnDown() {
		return this.scrollXOnDown;
	}

	public final void setHorizontalPadding(int paddingLeft) {
		// Shifts leftOffset by the change in left padding; for example, going from 10 to 30 adds
		// 20.
		this.leftOffset += paddingLeft - this.gridView.getPaddingLeft();
		this.gridView.setPadding(paddingLeft, 0, paddingLeft, 0);
	}

	public final long getDownTime() {
		return this.downTime;
	}

	public final void setLeftOffset(int leftOffset) {
		// For example, a padding of 30 and an argument of 10 store 20.
		this.leftOffset = (this.gridView.getPaddingLeft() - leftOffset);
	}
}
