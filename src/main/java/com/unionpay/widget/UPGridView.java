/*
 * A GridView that draws divider lines around its attached children and, by default, measures to
 * its full content height. dividerMode bit flags choose which lines are drawn, and dividerPaint
 * colours them. The lines are drawn in dispatchDraw after the children, so they lie on top of the
 * cells.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.unionpay.R;

public class UPGridView extends GridView {
	private Paint dividerPaint;
	// Bit flags: 0x1 top, 0x2 left, 0x4 bottom, 0x8 right,
	// 0x10 top line up to the grid's right edge, 0x20 vertical center line.
	private int dividerMode;
	private boolean expandHeight = true;

	public UPGridView(Context context) {
		this(context, null);
	}

	public UPGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public UPGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		// A cache colour of 0 and overscroll mode 2 (OVER_SCROLL_NEVER) turn off the grid's scroll
		// cache colour and its overscroll effects.
		setCacheColorHint(0);
		setSelector(R.color.transparent);
		ViewCompat.setOverScrollMode(this, 2);

		this.dividerPaint = new Paint();
		// Colour 0 is fully transparent, so no divider shows until setDividerColor is called.
		this.dividerPaint.setColor(0);
	}

	public final void setDividerColor(int color) {
		this.dividerPaint.setColor(color);
	}

	public final void setExpandHeight(boolean expandHeight) {
		this.expandHeight = expandHeight;
	}

	public final void setDividerMode(int mode) {
		// Bits above the six known flags are dropped; for example, 0x45 becomes 0x05, which means
		// top and bottom lines.
		this.dividerMode = (mode & 0x3F);
	}

	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		if (childCount == 0)
			return;
		// Drawn once per pass, across the full height, independent of the children.
		if ((this.dividerMode & 0x20) == 32) {
			int width = getWidth();
			int height = getHeight();
			int centerX = width / 2;
			canvas.drawLine(centerX, 0.0F, centerX, height, this.dividerPaint);
		}

		View child;
		// Top lines sit one pixel inside each cell's top edge, and bottom lines one pixel inside
		// its bottom edge.
		for (int j = 0; j < childCount; j++) {
			child = getChildAt(j);
			if ((this.dividerMode & 0x1) == 1)
				canvas.drawLine(child.getLeft(),
						child.getTop() + 1, child.getRight(),
						1 + child.getTop(), this.dividerPaint);
			if ((this.dividerMode & 0x10) == 16) {
				canvas.drawLine(child.getLeft(),
						child.getTop() + 1, getRight(),
						child.getTop() + 1, this.dividerPaint);
			}
			if ((this.dividerMode & 0x4) == 4) {
				canvas.drawLine(child.getLeft(),
						child.getBottom() - 1, child.getRight(),
						child.getBottom() - 1, this.dividerPaint);
			}
			if ((this.dividerMode & 0x2) == 2) {
				canvas.drawLine(child.getLeft(), child.getTop(),
						child.getLeft(), child.getBottom(),
						this.dividerPaint);
			}
			if ((this.dividerMode & 0x8) == 8) {
				canvas.drawLine(child.getRight(), child.getTop(),
						child.getRight(), child.getBottom(),
						this.dividerPaint);
			}
		}
	}

	/**
	 * 0xFFFFFF with AT_MOST lets the grid take as much height as its rows need; with expandHeight
	 * false, the parent's spec is used unchanged.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.expandHeight) {
			int heightSpec = MeasureSpec.makeMeasureSpec(
					0xFFFFFF,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
