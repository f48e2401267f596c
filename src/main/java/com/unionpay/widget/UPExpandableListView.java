/*
 * An ExpandableListView that measures to its full content height, so it can sit inside a scrolling
 * parent.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class UPExpandableListView extends ExpandableListView {
	public UPExpandableListView(Context context) {
		super(context);
	}

	public UPExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UPExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, so with AT_MOST the
		// list grows to fit its rows instead of the given height.
		int height = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, height);
	}
}
