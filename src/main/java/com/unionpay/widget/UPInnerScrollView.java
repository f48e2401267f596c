/*
 * A ScrollView meant to sit inside parentScrollView. It keeps the parent from taking a vertical
 * drag while it can still scroll that way itself, and hands the drag back at its edges. With
 * parentScrollView null it behaves as a plain ScrollView.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class UPInnerScrollView extends ScrollView {
	public ScrollView parentScrollView;
	int lastY;
	private int scrollOffset = 0;
	int touchSlop = 10;

	public UPInnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setDisallowIntercept(boolean Intercept) {
		// The argument says whether the parent may intercept, hence the negation.
		this.parentScrollView.requestDisallowInterceptTouchEvent(!Intercept);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.parentScrollView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {

		case MotionEvent.ACTION_UP:
			setDisallowIntercept(true);
			break;

		case MotionEvent.ACTION_CANCEL:
			break;

		case MotionEvent.ACTION_DOWN:
			// The finger-down position starts the direction check in onTouchEvent, and the parent
			// is blocked until a move reaches an edge.
			this.lastY = (int) ev.getY();
			setDisallowIntercept(false);
			break;
		}
		return super.onInterceptTouchEvent( ev);
		
	}

	public boolean onTouchEvent(MotionEvent ev) {
		View child = getChildAt(0);
		if (this.parentScrollView != null) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// Needs a child whenever parentScrollView is set; for example, a 1000 px child in
				// a 400 px view gives a maximum scroll of 600.
				int maxScrollY = child.getMeasuredHeight() - getMeasuredHeight();
				int scrollY = getScrollY();
				int y = (int) ev.getY();
				// At the top or bottom edge the gesture goes back to the parent.
				if (this.lastY < y) {
					if (scrollY <= 0) {
						setDisallowIntercept(true);
						return false;
					}
					setDisallowIntercept(false);
				} else if (this.lastY > y) {
					if (scrollY >= maxScrollY) {
						setDisallowIntercept(true);
						return false;
					}
					setDisallowIntercept(false);
				}
				this.lastY = y;

			}
		}
		return super.onTouchEvent(ev);
		
	}
}
