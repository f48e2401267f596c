/*
 * Extends ListView with optional height capping and self-drawn divider lines. At construction the
 * selector and cache color hint are cleared and overscroll is turned off. The height is measured
 * against maxHeight when set, otherwise against a very large AT_MOST bound after
 * expandToFullHeight, otherwise as given. After the children draw, dispatchDraw paints top, bottom
 * and between-row lines chosen by the dividerEdges bits, with one paint that stays transparent
 * until setDividerColor.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.unionpay.R;

public class UPListView extends ListView {
	public UPListView(Context context) {
		this(context, null);
	}

	public UPListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UPListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * -1 means no cap, and any other value takes precedence over expandHeight in onMeasure.
	 */
	private int maxHeight = -1;
	private boolean expandHeight = false;
	private int dividerEdges;
	private Paint dividerPaint;
	private int itemLeftInset = 0;
	private int itemRightInset = 0;
	private int leftInset = 0;
	private int rightInset = 0;

	public final void expandToFullHeight() {
		expandHeight = true;
	}

	private void init() {
		setCacheColorHint(Color.TRANSPARENT);
		setSelector(R.color.transparent);
		ViewCompat.setOverScrollMode(this, ViewCompat.OVER_SCROLL_NEVER);

		dividerPaint = new Paint();
		dividerPaint.setColor(Color.TRANSPARENT);
	}

	public final void setDividerColor(int color) {
		dividerPaint.setColor(color);
	}

	public final void addFooterSpacer() {
		View footerSpacer = new View(getContext());
		footerSpacer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		addFooterView(footerSpacer);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both capped branches use AT_MOST, so the list may be shorter than the bound but never
		// taller; 0xffffff lets it measure its rows far beyond the parent's limit.
		if (-1 != maxHeight) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					maxHeight, MeasureSpec.AT_MOST));
		} else if (expandHeight) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					0xffffff, MeasureSpec.AT_MOST));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	// bit 1: top line, bit 2: bottom line, bit 4: lines between items
	public final void setDividerEdges(int edges) {
		// Only the low three bits are kept: for example, 13 & 7 = 5 draws the top line and the
		// between-row lines but no bottom line.
		this.dividerEdges = edges & 7;
	}

	public final void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/**
	 * Sets the left inset of between-row lines and resets the right inset to 0.
	 */
	public final void setItemInsets(int spacer) {
		this.itemLeftInset = spacer;
		this.itemRightInset = 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Lines are drawn after the children so that they appear on top of them.
		super.dispatchDraw(canvas);

		int count = getChildCount();
		// With no rows on screen nothing is drawn, not even the top or bottom line.
		if (count == 0)
			return;

		if ((dividerEdges & 1) == 1) {
			// Drawn at y = 1, and the bottom line at height - 1, so both stay inside the view.
			canvas.drawLine(leftInset, 1, getWidth() - rightInset, 1,
					dividerPaint);
		}

		if ((dividerEdges & 2) == 2) {
			canvas.drawLine(leftInset, getHeight() - 1, getWidth() - rightInset,
					getHeight() - 1, dividerPaint);
		}

		if ((dividerEdges & 4) == 4) {
			int first = getFirstVisiblePosition();
			int headers = getHeaderViewsCount();
			// Index of the last data row. For example, 1 header, 5 rows and 1 footer give getCount
			// 7 and lastList 5, so positions 1 to 4 get a bottom line while the header, the last
			// row and the footer get none.
			int lastList = getCount() - getFooterViewsCount() - 1;
			for (int i = 0; i < count; i++) {
				// Child indexes count from the first visible position, so adding it gives the
				// adapter position.
				int position = first + i;
				if (position >= headers && position < lastList) {
					View child = getChildAt(i);
					canvas.drawLine(child.getLeft() + itemLeftInset,
							child.getBottom() - 1, child.getRight()
									- itemRightInset, child.getBottom() - 1,
							dividerPaint);
				}
			}
		}
	}
}
