/*
 * Shows a small read-only 3x3 preview of a gesture pattern. showPattern lights the listed cells
 * with status 512, and reset returns all of them to the normal outline (256). The cells are sized
 * with the same proportions as the main grid, but this layout does not centre the grid
 * horizontally.
 */
package com.unionpay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class UPGesturePasswordTipsLayout extends RelativeLayout {
    private final int columns = 3;
    private final List<Integer> pattern = new ArrayList<>();
    private SizeHost cells[] = null;
    private int cellSize;
    private int cellGap;

    public UPGesturePasswordTipsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public UPGesturePasswordTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPGesturePasswordTipsLayout(Context context) {
        this(context, null);
    }

    private void initViews() {
        removeAllViews();
        this.cells = new SizeHost[this.columns * this.columns];
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i] = new UPGesturePasswordTipsView(getContext());
            // Ids are index + 1, the same scheme the main grid uses.
            this.cells[i].getContentView().setId(i + 1);
            this.cells[i].setOffsetX(256);
            this.cells[i].setOffsetY(i);
            addView(this.cells[i].getContentView());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        width = width < height ? width : height;
        setMeasuredDimension(width, width);
        // The gap is 13% of the square side, e.g. a 300 px side gives gap 39 and cellSize (300 -
        // 78) / 3 = 74.
        this.cellGap = (width * 26 / 200);
        this.cellSize = ((width - this.cellGap * 2) / 3);
        // 1073741824 is MeasureSpec.EXACTLY, so each cell is measured at exactly cellSize.
        measureChildren(MeasureSpec.makeMeasureSpec(this.cellSize, 1073741824), MeasureSpec.makeMeasureSpec(this.cellSize, 1073741824));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed)
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int column = i % this.columns;
                int row = i / this.columns;
                // Cells are placed from the top-left corner with no centring offset.
                int childLeft = this.cellSize * column + column * this.cellGap;
                int childTop = this.cellSize * row + row * this.cellGap;
                int childRight = childLeft + this.cellSize;
                int childBottom = childTop + this.cellSize;

                child.layout(childLeft, childTop, childRight, childBottom);
            }
    }

    private void resetViews() {
        if (this.cells != null) {
            SizeHost[] views = this.cells;
            int count = views.length;
            for (int i = 0; i < count; i++) {
                views[i].setOffsetX(256);
            }
        }
    }

    public final void reset() {
        resetViews();
        // postInvalidate can be called from any thread; each cell's setOffsetX also posts its own
        // redraw.
        postInvalidate();
    }

    /**
     * The list is copied before use, so later changes to the caller's list do not affect this
     * preview. All cells are cleared before the listed ones are lit. Every value must be 0 to 8,
     * because it is used directly as an array index.
     */
    public final void showPattern(List<Integer> list) {
        this.pattern.clear();
        for (Integer cell : list) {
            this.pattern.add(cell);
        }
        resetViews();
        if ((this.cells != null) && (this.pattern.size() != 0)) {
            for (Integer cell : this.pattern) {
                this.cells[cell.intValue()].setOffsetX(512);
            }
        }
        postInvalidate();
    }
}
