/*
 * A TableLayout whose rows can only be built through addCell, because every addView path throws.
 * Rows are created on demand, tagged with their own index, given the shared click listener and
 * flagged for group styling. After each structural change, updateBackgrounds finds the first and
 * last visible rows and gives flagged rows top, middle, bottom or single-row backgrounds.
 * dispatchDraw then draws one-pixel dividers over the children, using the lastVisible index
 * computed by that pass.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.unionpay.R;

public class UPTabGroup extends TableLayout {

    private Context context;
    /**
     * A single drawable reused for every divider line; its bounds are reset before each draw.
     */
    private Drawable divider;
    /**
     * Per-row switch for the line under a row. A missing entry counts as true, so lines are drawn
     * unless hideDividerAt stores false.
     */
    private SparseBooleanArray dividerAfter = new SparseBooleanArray();
    /**
     * Per-column switch for a vertical line at a cell's right edge. A missing entry counts as
     * false.
     */
    private SparseBooleanArray columnDividers = new SparseBooleanArray();
    /**
     * Marks rows that receive a group background. Rows without an entry read as false and get no
     * background.
     */
    private SparseBooleanArray rowFlags = new SparseBooleanArray();
    MarkerInterface listener = null;
    /**
     * firstVisible and lastVisible stay at -1 until updateBackgrounds finds a visible row.
     */
    private int firstVisible = -1;
    private int lastVisible = -1;

    public UPTabGroup(Context context) {
        this(context, null);
    }

    public UPTabGroup(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
        setPadding(0, 0, 0, 0);
        setBackgroundResource(R.drawable.bg_tab_group);
        divider = getResources().getDrawable(R.drawable.list_divider);
    }

    /**
     * Recomputes both visible bounds from scratch, then styles only flagged rows. Unflagged rows
     * have their background cleared.
     */
    private void updateBackgrounds() {
        View view;
        int count = 0;
        int counts = getChildCount();
        firstVisible = -1;
        lastVisible = -1;

        for (int i = 0; i < counts; ++i) {
            view = getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                if (-1 == firstVisible) {
                    firstVisible = i;
                }
                lastVisible = i;
                ++count;
            }
        }

        // Example: visible rows 0, 2 and 3, all flagged. Row 0 gets the top background, row 3 the
        // low background, and rows 1 and 2 the middle one, because the inner loop covers every
        // index between the bounds.
        if (count > 0) {
            if (1 == count) {
                view = getChildAt(firstVisible);
                if (rowFlags.get(firstVisible)) {
                    view.setBackgroundResource(R.drawable.bg_tab_group_all);
                } else {
                    view.setBackgroundDrawable(null);
                }
            } else {
                view = getChildAt(firstVisible);
                if (rowFlags.get(firstVisible)) {
                    view.setBackgroundResource(R.drawable.bg_tab_group_top);
                } else {
                    view.setBackgroundDrawable(null);
                }

                view = getChildAt(lastVisible);
                if (rowFlags.get(lastVisible)) {
                    view.setBackgroundResource(R.drawable.bg_tab_group_low);
                } else {
                    view.setBackgroundDrawable(null);
                }

                // rows between the first and the last visible one
                for (int i = firstVisible + 1; i < lastVisible; ++i) {
                    view = getChildAt(i);
                    if (rowFlags.get(i)) {
                        view.setBackgroundResource(R.drawable.bg_tab_group_mid);
                    } else {
                        view.setBackgroundDrawable(null);
                    }
                }
            }
        }
    }

    public final View getInnerView() {
        // Returns null unless there are at least two rows. Otherwise it returns the second cell of
        // the second row, which is itself null if that row holds fewer than two cells.
        return 1 > getChildCount() - 1 ? null : ((ViewGroup)getChildAt(1)).getChildAt(1);
    }

    public final void hideDividerAt(int row) {
        dividerAfter.put(row, false);
    }

    /**
     * When rowIndex is beyond the current rows, every missing row up to it is created. For
     * example, with 1 row and rowIndex 3, rows tagged 1, 2 and 3 are added. The loop leaves row
     * pointing at the last one created, which is the row at rowIndex.
     */
    public final void addCell(View child, int rowIndex, int column, TableRow.LayoutParams params) {
        TableRow row = null;
        int childCount = getChildCount();
        if (rowIndex > childCount - 1) {
            int add = rowIndex - childCount + 1;
            for (int i = 0; i < add; ++i) {
                row = new TableRow(context);
                int tag = i + childCount;
                row.setTag(tag);
                row.setOnClickListener(clickListener);
                rowFlags.put(tag, true);
                // super is called directly because this class's own addViewInLayout override
                // throws.
                super.addViewInLayout(row, -1, new LayoutParams(-2, -2), false);
            }
        } else {
            row = (TableRow)getChildAt(rowIndex);
        }

        // Without caller params, the cell fills its row and is placed at the requested column.
        if (null == params) {
            params = new TableRow.LayoutParams(-1, -1);
            params.column = column;
        }

        row.addView(child, params);
        updateBackgrounds();
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        throw new IllegalStateException("\"addView\" method in UPTabGroup is forbidden");
    }

    @Override
    protected boolean addViewInLayout(View child, int index, android.view.ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        throw new IllegalStateException("\"addView\" method in UPTabGroup is forbidden");
    }

    /**
     * The row keeps its position and visibility but drops its group background on the next
     * recompute.
     */
    public final void clearRowFlag(int row) {
        rowFlags.put(row, false);
        updateBackgrounds();
    }

    /**
     * Indexes past the last row are ignored. 8 is View.GONE, so the row stops counting as visible
     * and the bounds shift.
     */
    public final void hideRow(int row) {
        View child;
        if (row < getChildCount()) {
            (child = getChildAt(row)).setVisibility(8);
            updateBackgrounds();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dividers are drawn after the children so they lie on top of row content.
        super.dispatchDraw(canvas);

        for (int i = 0; i < getChildCount(); ++i) {
            ViewGroup row = (ViewGroup)getChildAt(i);

            // The last visible row gets no line under it. Rows are not checked for visibility in
            // this step.
            if (i != lastVisible) {
                if (dividerAfter.get(i, true)) {
                    divider.setBounds(0, row.getBottom(), getWidth(), row.getBottom() + 1);
                    divider.draw(canvas);
                }
            }

            if (row.getVisibility() == View.VISIBLE) {
                for (int j = 0; j < row.getChildCount(); ++j) {
                    if (columnDividers.get(j, false)) {
                        View child = row.getChildAt(j);
                        divider.setBounds(child.getRight(), row.getTop(), child.getRight() + 1, row.getBottom());
                        divider.draw(canvas);
                    }
                }
            }
        }
    }

    /**
     * Attached to every row that addCell creates; each row's tag is its index boxed as an Integer.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (listener != null) {
                MarkerInterface markerinterface = listener;
                ((Integer)v.getTag()).intValue();
            }
        }
    };

}
