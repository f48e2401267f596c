/*
 * Builds a table whose rows are created on demand by addCell and styles them as one grouped block.
 * After every change to cells, row visibility or background flags, updateBackgrounds finds the
 * first and last visible rows. It gives each flagged row a top, middle, bottom or single-row
 * background by its position and clears the background of unflagged rows. dispatchDraw then uses
 * one drawable to draw 1-pixel lines below rows and to the right of cells, skipping rows or
 * columns whose line was cleared. Direct addView and addViewInLayout throw, so every child is a
 * TableRow that addCell adds through the superclass.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.unionpay.utils.ResourceUtils;

// UPTabGroup 是分组的容器，用来批量管理多行布局的样式，支持显示隐藏行以及隐藏竖直分隔线

public class UPTabGroup extends TableLayout {
    private Context context;
    private Drawable dividerDrawable;
    /**
     * Maps a row index to whether that row gets a group background. An unset entry reads false,
     * but addCell sets true for each row it creates.
     */
    private SparseBooleanArray bgFlags;
    /**
     * Keyed by column index and shared by all rows. An unset entry means the line is drawn.
     */
    private SparseBooleanArray rightDividers;
    private SparseBooleanArray bottomDividerVisible;
    /**
     * firstVisible and lastVisible hold the indexes of the first and last visible rows, or -1 when
     * none is visible. updateBackgrounds sets them and dispatchDraw reads lastVisible.
     */
    private int firstVisible;
    private int lastVisible;
    TabGroupListener listener;
    public OnClickListener rowClickListener;

    public UPTabGroup(Context context) {
        this(context, null);
    }

    public UPTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bottomDividerVisible = new SparseBooleanArray();
        this.firstVisible = -1;
        this.lastVisible = -1;
        this.rightDividers = new SparseBooleanArray();
        this.bgFlags = new SparseBooleanArray();
        this.listener = null;
        this.context = context;
        this.rowClickListener = new TabGroupClickListener(this);
        setPadding(0, 0, 0, 0);
        setBackgroundResource(ResourceUtils.getResourceId("bg_tab_group",
                "drawable"));
        this.dividerDrawable = getResources().getDrawable(
                ResourceUtils.getResourceId("line_cbd0d9", "drawable"));
    }

    private void updateBackgrounds() {
        int rowCount = 0;
        int size = getChildCount();
        this.firstVisible = -1;
        this.lastVisible = -1;
        for (int i = 0; i < size; i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                if (-1 == this.firstVisible)
                    this.firstVisible = i;
                this.lastVisible = i;
                rowCount += 1;
            }
        }
        if (rowCount > 0) {
            // A single visible row takes the all-round background. Otherwise the two ends get top
            // and low, and every row strictly between them gets mid, whether or not it is visible.
            if (1 == rowCount) {
                View child = getChildAt(this.firstVisible);
                if (bgFlags.get(firstVisible))
                    child.setBackgroundResource(ResourceUtils.getResourceId(
                            "bg_tab_group_all", "drawable"));
                else
                    child.setBackgroundDrawable(null);
            } else {
                View child = getChildAt(this.firstVisible);
                if (bgFlags.get(firstVisible))
                    child.setBackgroundResource(ResourceUtils.getResourceId(
                            "bg_tab_group_top", "drawable"));
                else
                    child.setBackgroundDrawable(null);
                child = getChildAt(this.lastVisible);
                if (bgFlags.get(lastVisible))
                    child.setBackgroundResource(ResourceUtils.getResourceId(
                            "bg_tab_group_low", "drawable"));
                else
                    child.setBackgroundDrawable(null);
                for (int i = this.firstVisible + 1; i < this.lastVisible; i++) {
                    View midChild = getChildAt(i);
                    if (bgFlags.get(i))
                        midChild.setBackgroundResource(ResourceUtils.getResourceId(
                                "bg_tab_group_mid", "drawable"));
                    else
                        midChild.setBackgroundDrawable(null);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn, so the lines sit on top of row backgrounds. The cast
        // holds because addCell only adds TableRows.
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup child = ((ViewGroup) getChildAt(i));
            // 主分割线从下面画，所以最后一行不画最后一条
            if ((i != lastVisible)
                    && (this.bottomDividerVisible.get(i, true))) {
                // A 1-pixel horizontal strip across the full width, just under the row.
                this.dividerDrawable.setBounds(0, child.getBottom(), getWidth(),
                        child.getBottom() + 1);
                this.dividerDrawable.draw(canvas);
            }
            if (child.getVisibility() != View.VISIBLE)
                continue;
            for (int j = 0; j < child.getChildCount(); j++) {
                if (!rightDividers.get(j, true))
                    continue;
                View cell = child.getChildAt(j);
                // A 1-pixel vertical strip at the cell's right edge, as tall as its row.
                this.dividerDrawable.setBounds(cell.getRight(), child.getTop(),
                        cell.getRight() + 1, child.getBottom());
                this.dividerDrawable.draw(canvas);
            }

        }
    }

    public final View getCell() {
        // Needs at least two rows: with one row, 1 > 0 holds and null is returned. Otherwise the
        // result is cell 1 of row 1.
        return (1 > getChildCount() - 1) ? null : ((ViewGroup) getChildAt(1))
                .getChildAt(1);
    }

    public final void clearBottomDivider(int idx) {
        // Takes effect at the next draw, since nothing is invalidated here.
        this.bottomDividerVisible.put(idx, false);
    }

    public final void setRowVisibility(int idx, int visibility) {
        // Indexes past the last row are ignored.
        if (idx < getChildCount()) {
            getChildAt(idx).setVisibility(visibility);
            updateBackgrounds();
        }
    }

    public final void setBgFlag(int idx, boolean flag) {
        bgFlags.put(idx, flag);
        updateBackgrounds();
    }

    public final void addCell(View cell, int row, int column) {
        addCell(cell, row, column, null);
    }

    public final void addCell(View cell, int row, int column, TableRow.LayoutParams layoutParams) {
        int rowSize = getChildCount();
        TableRow tableRow = null;
        // All missing rows up to row are made at once. For example, with 2 rows and row 4, count
        // is 3 and rows 2, 3 and 4 are added. Each is tagged with its own index and flagged for a
        // background, and the cell goes into row 4, the last one created.
        if (row > rowSize - 1) {
            int count = row - rowSize + 1;
            for (int i = 0; i < count; i++) {
                TableRow tr = new TableRow(this.context);
                tableRow = tr;
                tableRow.setTag(Integer.valueOf(i + rowSize));
                tableRow.setOnClickListener(this.rowClickListener);
                bgFlags.put(i + rowSize, true);

                TableLayout.LayoutParams param = new TableLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Calls the superclass version, because this class's own addViewInLayout throws.
                super.addViewInLayout(tableRow, -1, param, false);
            }
        } else {
            tableRow = ((TableRow) getChildAt(row));
        }
        // Default params fill the row and place the cell at column. Params passed in are used as
        // given, and column is then not applied.
        if (null == layoutParams) {
            layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            layoutParams.column = column;
        }
        tableRow.addView(cell, layoutParams);
        // Backgrounds are recomputed because new rows may have changed which rows are first,
        // middle or last.
        updateBackgrounds();
    }

    public final void setListener(TabGroupListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        throw new IllegalStateException(
                "\"addView\" method in UPTabGroup is forbidden");
    }

    @Override
    protected boolean addViewInLayout(View child, int x,
                                      android.view.ViewGroup.LayoutParams params, boolean hasProgress) {
        throw new IllegalStateException(
                "\"addView\" method in UPTabGroup is forbidden");
    }

    public final int getRowVisibility() {
        // Reads row 2 only. With fewer than three rows it reports GONE.
        return (2 < getChildCount()) ? getChildAt(2).getVisibility()
                : View.GONE;
    }

    public final void clearRightDivider(int idx) {
        this.rightDividers.put(idx, false);
    }
}
