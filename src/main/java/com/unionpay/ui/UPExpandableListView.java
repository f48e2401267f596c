/*
 * Expandable list that always measures itself against a very large AT_MOST height instead of the
 * height its parent offers.
 */
package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class UPExpandableListView extends ExpandableListView
{
  public UPExpandableListView(Context context)
  {
    super(context);
  }

  public UPExpandableListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public UPExpandableListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  // Measure with an effectively unbounded height so every row is laid out.
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // 536870911 is the largest size a MeasureSpec can hold and -2147483648 is AT_MOST; the width
    // spec passes through unchanged.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
  }
}
