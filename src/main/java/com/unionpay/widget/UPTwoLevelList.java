/*
 * A horizontal pair of UPListViews that split the width by weights read from
 * StyleableIds.attrIdsG. Each list is styled the same way: a one-pixel divider, no over-scroll, a
 * transparent cache hint and the app selector. Callers supply a separate adapter and selection for
 * each side. A single EditFormatListener receives clicks from both lists: left positions go to
 * onFormatEnd and right positions to onFormatStart. An optional fixed value caps the height while
 * measuring.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.unionpay.R;
import com.unionpay.StyleableIds;

public class UPTwoLevelList extends LinearLayout {
    private UPListView leftList;
    private UPListView rightList;
    EditFormatListener itemListener;

    /**
     * Any value other than -1 becomes an AT_MOST height limit in onMeasure.
     */
    private int fixedWidth = -1;
    /**
     * The weight fields mirror the values last applied to the lists' LayoutParams; layout itself
     * reads only the params.
     */
    private float leftWeight = 1f;
    private float rightWeight = 1f;

    public UPTwoLevelList(Context context) {
        this(context, null);
    }

    public UPTwoLevelList(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrIdsG);
        // Index 0 of attrIdsG is the left weight and index 1 the right; both default to 1.
        leftWeight = a.getFloat(0, 1f);
        rightWeight = a.getFloat(1, 1f);
        a.recycle();

        setOrientation(HORIZONTAL);

        LayoutParams param = null;

        leftList = new UPListView(context);
        leftList.setDivider(context.getResources().getDrawable(R.drawable.list_divider));
        leftList.setDividerHeight(1);
        ViewCompat.setOverScrollMode(leftList, ViewCompat.OVER_SCROLL_NEVER);
        leftList.setCacheColorHint(0);
        leftList.setSelector(R.drawable.listSelector);
        // A width of 0 combined with a weight makes LinearLayout split the space purely by weight.
        // For example, weights 1 and 2 give the lists one third and two thirds of the width.
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = leftWeight;
        addView(leftList, param);

        rightList = new UPListView(context);
        rightList.setDivider(context.getResources().getDrawable(R.drawable.list_divider));
        rightList.setDividerHeight(1);
        ViewCompat.setOverScrollMode(rightList, ViewCompat.OVER_SCROLL_NEVER);
        rightList.setCacheColorHint(0);
        rightList.setSelector(R.drawable.listSelector);
        param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        param.weight = rightWeight;
        addView(rightList, param);
    }

    /**
     * Sets the split to 1:2, giving the right list two thirds of the width. requestLayout is
     * needed because changing LayoutParams fields in place does not trigger a new layout on its
     * own.
     */
    public final void resetWeights() {
        leftWeight = 1f;
        LayoutParams leftParams = (LayoutParams)leftList.getLayoutParams();
        leftParams.weight = 1f;

        rightWeight = 2f;
        LayoutParams rightParams = (LayoutParams)rightList.getLayoutParams();
        rightParams.weight = 2f;

        requestLayout();
    }

    /**
     * Takes effect only on the next measure pass; no layout is requested here.
     */
    public final void setFixedWidth(int width) {
        fixedWidth = width;
    }

    public final void setLeftAdapter(ListAdapter adapter) {
        leftList.setAdapter(adapter);
    }

    public final void setItemListener(EditFormatListener listener) {
        itemListener = listener;

        // A null listener removes the handlers from both lists, so the click code never
        // dereferences a null itemListener.
        if (null == listener) {
            leftList.setOnItemClickListener(null);
            rightList.setOnItemClickListener(null);
        } else {
            leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The field is read at click time, so a later setItemListener call replaces
                    // this target as well.
                    itemListener.onFormatEnd(position);
                }
            });
            rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemListener.onFormatStart(position);
                }
            });
        }
    }

    public final void setLeftSelection(int position) {
        leftList.setSelection(position);
    }

    public final void setRightAdapter(ListAdapter adapter) {
        rightList.setAdapter(adapter);
    }

    public final int getRightFirstPosition() {
        return rightList.getFirstVisiblePosition();
    }

    public final void setRightSelection(int position) {
        rightList.setSelection(position);
    }

    public final void setRightPadding(int padding) {
        // Sets the left padding of the right list and resets its top, right and bottom padding to
        // 0.
        rightList.setPadding(padding, 0, 0, 0);
    }

    public final void hideRightDivider() {
        // With no drawable and a height of 0, the right list's rows sit flush against each other.
        rightList.setDivider(null);
        rightList.setDividerHeight(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (-1 != fixedWidth) {
            // The width spec passes through unchanged. The height becomes at most fixedWidth,
            // whatever the parent allowed.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
