/*
 * A FrameLayout that takes its width from its UPHeaderGridView's inner content width instead of
 * the width offered by its parent. This keeps the frame exactly as wide as the grid minus the
 * grid's horizontal padding.
 */
package com.unionpay.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

final class HeaderGridFrame extends FrameLayout {

    final UPHeaderGridView grid;

    public HeaderGridFrame(UPHeaderGridView paramGv, Context context) {
        super(context);
        grid = paramGv;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myWidth = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        // The parent's measure mode is kept, but the size is replaced. For example, a grid
        // measured at 720 with 16 padding on each side yields 688.
        int forcedP = MeasureSpec.makeMeasureSpec(myWidth, MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(forcedP, heightMeasureSpec);
    }

}
