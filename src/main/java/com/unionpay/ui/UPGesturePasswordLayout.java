/*
 * Lays out a 3x3 grid of indicator cells and turns a drag across them into an ordered list of cell
 * indices. Touch events feed handleMove, which finds the cell under the finger. Cells that a
 * straight jump passes over are inserted first, then the cell itself; each is recorded by addPoint
 * in selectedCells, points and path. Each cell's look is driven through SizeHost.setOffsetX with
 * 256 for normal, 512 for selected and 1024 for error. setTheme uses the same codes for the line
 * colours. On finger-up the listener receives the pattern and is told to reset, after errorDelay
 * if the first cell shows the error state.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.gesture.UPActivityGesturePasswordReset;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UpPreferences;

import java.util.ArrayList;
import java.util.List;

public class UPGesturePasswordLayout extends ViewGroup {
    private int cellSize;
    /**
     * gridSize is the side of the whole grid, three cells plus two gaps.
     */
    private int gridSize;
    /**
     * Package-private so the delayed reset Runnable in onTouchEvent reads it when it runs.
     */
    GestureListener listener;
    /**
     * Holds the centres of selected cells in the same order as selectedCells; drawDots paints one
     * dot per entry.
     */
    private final List<Point> points = new ArrayList<>();
    /**
     * lastX and lastY hold the centre of the most recently added cell, where the trailing line to
     * the finger starts.
     */
    private int lastX;
    private int lastY;
    private int cellGap;
    private Paint linePaint;
    private Paint dotPaint;
    private Path path;
    private final int columns = 3;
    /**
     * Delay in milliseconds before onPatternReset when the pattern shows the error state.
     */
    private final int errorDelay = 300;
    /**
     * Cell indices 0 to 8 in selection order, read by showError and isPatternError as child
     * positions.
     */
    private final List<Integer> selectedCells = new ArrayList<>();
    private Context context;
    private UPGesturePasswordView[] cellViews = null;
    /**
     * touchX and touchY are the current finger position, or the last cell centre once the finger
     * lifts.
     */
    private int touchX;
    private int touchY;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view is forced square on the smaller of the two offered sizes.
        width = width < height ? width : height;
        setMeasuredDimension(width, width);
        // The gap is 13% of the side, e.g. a 600 px side gives gap 78, cellSize (600 - 156) / 3 =
        // 148 and gridSize 444 + 156 = 600.
        this.cellGap = (width * 26 / 200);
        this.cellSize = ((width - this.cellGap * 2) / 3);
        this.gridSize = (this.cellSize * 3 + this.cellGap * 2);
        // 1073741824 is MeasureSpec.EXACTLY, so every child is measured at exactly cellSize by
        // cellSize.
        measureChildren(MeasureSpec.makeMeasureSpec(this.cellSize, 1073741824), MeasureSpec.makeMeasureSpec(this.cellSize, 1073741824));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            // Horizontal offset that centres the grid when the parent gives more width than
            // gridSize; rows are not offset and start at the top.
            int k = (right - left - this.gridSize) / 2;
            for (int j = 0; j < getChildCount(); j++) {
                View v = getChildAt(j);
                int column = j % this.columns;
                int row = j / this.columns;

                int vLeft = column * this.cellSize + column * this.cellGap + k;
                int vTop = row * this.cellSize + row * this.cellGap;
                int vRight = vLeft + this.cellSize;
                int vBottom = vTop + this.cellSize;
                v.layout(vLeft, vTop, vRight, vBottom);
            }
        }
    }

    public UPGesturePasswordLayout(Context context) {
        this(context, null);
    }

    public UPGesturePasswordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPGesturePasswordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        this.selectedCells.clear();
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint.setFilterBitmap(true);
        this.linePaint.setDither(true);

        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotPaint.setFilterBitmap(true);
        this.dotPaint.setDither(true);
        this.dotPaint.setStyle(Paint.Style.FILL);

        // Sets the normal yellow colours; the line stroke width is only set later in resetState,
        // on the first touch or clearPattern.
        setTheme(256);
        initViews();
    }

    private void initViews() {
        removeAllViews();
        this.cellViews = new UPGesturePasswordView[columns * columns];
        for (int i = 0; i < this.cellViews.length; i++) {
            this.cellViews[i] = new UPGesturePasswordView(getContext());
            // Ids are index + 1, which is what handleMove relies on when it calls
            // findViewById(index + 1).
            this.cellViews[i].getContentView().setId(i + 1);
            this.cellViews[i].setOffsetX(256);
            // Each cell stores its own index, which handleMove reads back through getOffsetY.
            this.cellViews[i].setOffsetY(i);
            addView(this.cellViews[i].getContentView());
        }
    }

    private void setTheme(int state) {
        switch (state) {
        case 256:
            this.linePaint.setColor(getResources().getColor(R.color.text_yellow));
            this.dotPaint.setColor(getResources().getColor(R.color.text_yellow));
            break;
        // 1024 switches both paints to red for showError; any other code leaves the colours
        // unchanged.
        case 1024:
            this.dotPaint.setColor(getResources().getColor(R.color.red));
            this.linePaint.setColor(getResources().getColor(R.color.red));
            break;
        default:
            break;
        }
    }

    private void handleMove(int x, int y) {
        int index;
        if (x >= 0 && x <= gridSize && y >= 0 && y <= gridSize) {
            // Maps the point to a column and row by thirds of the grid, e.g. gridSize 600, x 450
            // and y 100 give column 2, row 0 and index 2. x or y equal to gridSize yields 3, but
            // isInCell then rejects the point because it lies far from that cell's centre.
            index = (int) ((float) x / gridSize * 3.0F) + (int) ((float) y / gridSize * 3.0F) * 3;
        } else {
            index = -1;
        }
        // An index of -1 looks up id 0; the cells only have ids 1 to 9.
        View v = findViewById(index + 1);
        if (v != null && v instanceof SizeHost) {
            // A cell is only taken when the finger is inside its circle and it is not already in
            // the pattern, so each cell appears at most once.
            if (isInCell(x, y, v) && !this.selectedCells.contains(index)) {
                // Any cells skipped over by a straight jump are added before this one, so the
                // order stays last, between, current.
                if (addIntermediateCells(index)) {
                    SizeHost host = (SizeHost) v;
                    if (host != null) {
                        host.setOffsetX(512);
                        // The cell's centre is recorded, not the raw touch point, so the path runs
                        // through cell centres.
                        addPoint(host.getContentView().getLeft() + host.getContentView().getWidth() / 2,
                                host.getContentView().getTop() + host.getContentView().getHeight() / 2,
                                host.getOffsetY());
                    }
                }
            }
        }
    }

    private boolean isInCell(int x, int y, View view) {
        if (view != null) {
            int centerX = view.getLeft() + view.getWidth() / 2;
            int centerY = view.getTop() + view.getHeight() / 2;
            int dx = centerX - x;
            int dy = centerY - y;
            int width = view.getWidth();
            int height = view.getHeight();
            if (width > height) {
                width = height;
            }
            // The hit area is a circle of half the cell's shorter side, e.g. a 148 px cell gives
            // radius 74; a point exactly 74 px from the centre is outside because the test is
            // strict.
            int radius = width / 2;
            if (dy * dy + dx * dx < radius * radius)
                return true;
        }
        return false;
    }

    // Returns false only when cells lying between the last selected cell and this one could not be added.
    private boolean addIntermediateCells(int index) {
        List<Integer> selected = this.selectedCells;
        if (selected == null || selected.size() == 0)
            return true;

        boolean hasIntermediate = false;
        ArrayList<PatternCell> cells;
        // Neighbouring cells give an empty list, so only jumps of two or more steps reach
        // addCellsToPattern.
        int lastIndex = selected.get(selected.size() - 1).intValue();
        if (lastIndex >= 0) {
            PatternCell lastCell = PatternCell.fromIndex(lastIndex, this);
            cells = getIntermediateCells(PatternCell.fromIndex(index, this), lastCell);
            if (cells != null && cells.size() != 0) {
                hasIntermediate = true;
            }
        } else {
            cells = null;
        }
        return !hasIntermediate ? true : addCellsToPattern(cells);
    }

    private boolean addCellsToPattern(List<PatternCell> cells) {
        boolean added;
        if ((cells == null) || (cells.size() == 0)) {
            added = false;
        } else {
            // Each cell is marked selected even if it is already in the pattern, but a point is
            // added only for cells not yet present. A jump over a cell that is already chosen
            // therefore does not record it twice.
            for (PatternCell cell : cells) {
                if ((cell.view instanceof SizeHost)) {
                    ((SizeHost) cell.view).setOffsetX(512);
                }
                int x = cell.view.getLeft() + cell.view.getWidth() / 2;
                int y = cell.view.getTop() + cell.view.getHeight() / 2;
                int cellIndex = cell.getIndex();
                if (!this.selectedCells.contains(cellIndex)) {
                    addPoint(x, y, cellIndex);
                }
            }
            added = true;
        }
        return added;
    }

    /**
     * Returns the grid cells strictly between last and current on a straight horizontal, vertical
     * or 45° diagonal line. The result is null only if either end is null, and empty for
     * neighbours or any other direction. For example, last (0,0) and current (2,2) give dx = dy =
     * 2, so k = 1 adds (1,1); last (0,0) and current (0,2) add (0,1).
     */
    private ArrayList<PatternCell> getIntermediateCells(PatternCell current, PatternCell last) {
        ArrayList<PatternCell> cells;
        if (current == null || last == null) {
            cells = null;
        } else {
            cells = new ArrayList<>();
            int dx = current.x - last.x;
            int dy = current.y - last.y;
            if (Math.abs(dx) == Math.abs(dy)) {
                if (Math.abs(dx) > 1) {
                    // Same signs mean both coordinates move in the same direction; opposite signs
                    // step one coordinate up and the other down.
                    if (dx * dy >= 0) {
                        if (dx > 0) {
                            for (int k = 1; k < Math.abs(dx); k++)
                                cells.add(new PatternCell(last.x + k, last.y + k, this));
                        } else {
                            for (int k = 1; k < Math.abs(dx); k++)
                                cells.add(new PatternCell(last.x - k, last.y - k, this));
                        }
                    } else if (dx > 0) {
                        for (int k = 1; k < Math.abs(dx); k++)
                            cells.add(new PatternCell(last.x + k, last.y - k, this));
                    } else {
                        for (int k = 1; k < Math.abs(dx); k++)
                            cells.add(new PatternCell(last.x - k, last.y + k, this));
                    }
                }
            } else {
                // The two straight-line cases exclude each other, because dx and dy cannot both be
                // zero here with one above 1.
                if (Math.abs(dx) == 0 && Math.abs(dy) > 1) {
                    if (dy > 0) {
                        for (int k = 1; k < Math.abs(dy); k++)
                            cells.add(new PatternCell(last.x, last.y + k, this));
                    } else {
                        for (int k = 1; k < Math.abs(dy); k++)
                            cells.add(new PatternCell(last.x, last.y - k, this));
                    }
                }
                if (Math.abs(dy) == 0 && Math.abs(dx) > 1) {
                    if (dx > 0) {
                        for (int k = 1; k < Math.abs(dx); k++)
                            cells.add(new PatternCell(last.x + k, last.y, this));
                    } else {
                        for (int k = 1; k < Math.abs(dx); k++)
                            cells.add(new PatternCell(last.x - k, last.y, this));
                    }
                }
            }
        }
        return cells;
    }

    /**
     * Clears the pattern without notifying the listener and resets every cell and the drawing
     * state.
     */
    public final void clearPattern() {
        this.selectedCells.clear();
        resetState();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the path and dots appear on top of the cell bitmaps.
        super.dispatchDraw(canvas);
        // The trail is drawn only while the reset screen is showing or when the stored
        // "passwordgesture" preference is true; otherwise the cells still change state but no line
        // or dots appear.
        if (UPActivityGesturePasswordReset.isShowing) {
            if (this.path != null)
                canvas.drawPath(this.path, this.linePaint);
            if (this.selectedCells != null && this.selectedCells.size() > 0) {
                // Draws the line from the last cell centre to the finger; after finger-up both
                // ends are the same point, so nothing visible is drawn.
                canvas.drawLine(this.lastX, this.lastY, this.touchX, this.touchY, this.linePaint);
            }
            drawDots(canvas);
        } else if (UpPreferences.getBoolean4(this.context, "passwordgesture", false)) {
            if (this.path != null)
                canvas.drawPath(this.path, this.linePaint);

            if (this.selectedCells != null && this.selectedCells.size() > 0) {
                canvas.drawLine(this.lastX, this.lastY, this.touchX, this.touchY, this.linePaint);
            }
            drawDots(canvas);

        }
    }

    public final void disableInput() {
        // While disabled, onTouchEvent returns false at once, so touches are ignored.
        setEnabled(false);
    }

    public final void setOnPatternListener(GestureListener listener) {
        this.listener = listener;
    }

    public final void showError() {
        // Turns the lines and dots red and marks every selected child as error. Child positions
        // match cell indices because initViews added the cells in index order.
        setTheme(1024);
        for (int i = 0; i < this.selectedCells.size(); i++) {
            View v = getChildAt(this.selectedCells.get(i).intValue());
            if ((v instanceof SizeHost)) {
                ((SizeHost) v).setOffsetX(1024);
            }
        }

        invalidate();
    }

    /**
     * Only the first selected cell is checked, because showError marks all selected cells
     * together.
     */
    private boolean isPatternError() {
        boolean flag = false;
        if (this.selectedCells != null && this.selectedCells.size() != 0) {
            View firstView = getChildAt(this.selectedCells.get(0).intValue());
            if ((firstView instanceof SizeHost)) {
                if (((SizeHost) firstView).getOffsetX() == 1024) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    private void drawDots(Canvas canvas) {
        if (this.points != null && this.points.size() > 0) {
            for (Point p : this.points) {
                // The dot radius is 12% of a cell, e.g. 148 * 12 / 100 = 17 px.
                canvas.drawCircle(p.x, p.y, this.cellSize * 12 / 100, this.dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = (int) event.getX();
        int j = (int) event.getY();
        boolean isConsume = true;
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch discards the previous pattern. Setting last and touch to the same point
            // keeps the trailing line empty until a cell is reached.
            this.selectedCells.clear();
            resetState();
            this.touchX = i;
            this.touchY = j;
            this.lastX = this.touchX;
            this.lastY = this.touchY;
            if (this.listener != null) {
                this.listener.onCancel2();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            this.touchX = i;
            this.touchY = j;
            handleMove(this.touchX, this.touchY);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The listener gets the live selectedCells list, not a copy.
            if (!this.selectedCells.isEmpty() && this.listener != null) {
                this.listener.onPatternDetected(this.selectedCells);
            }
            // Snaps the finger position back to the last cell centre so the trailing line
            // collapses.
            this.touchX = this.lastX;
            this.touchY = this.lastY;
            if (this.listener != null) {
                // This is checked after onPatternDetected, so a showError call made inside that
                // callback is what selects the delayed reset.
                boolean err = isPatternError();
                UPLog.e("handleActionUP()", "isPatternError() " + err);
                if (err) {
                    // onPatternReset waits 300 ms so the red error pattern stays visible first.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPatternReset();
                        }
                    }, errorDelay);
                } else {
                    listener.onPatternReset();
                }
            }
            invalidate();
            break;
        default:
            isConsume = false;
        }
        return isConsume;
    }

    /**
     * Returns every cell and both paints to the normal state and drops the path and dots. It
     * leaves selectedCells alone; both callers clear it themselves.
     */
    private void resetState() {
        this.path = null;
        this.points.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if ((view instanceof SizeHost)) {
                ((SizeHost) view).setOffsetX(256);
            }
        }
        setTheme(256);
        // Line width is 2.8% of a cell in integer maths, e.g. 148 * 14 / 500 = 4 px. Before the
        // first measure cellSize is 0, which gives a width of 0.
        this.linePaint.setStrokeWidth(this.cellSize * 14 / 500);
    }

    /**
     * The first point starts the path and each later one extends it with a straight segment, so
     * the path follows selection order.
     */
    private void addPoint(int x, int y, int index) {
        if (this.path == null) {
            this.path = new Path();
            this.path.moveTo(x, y);
        } else {
            this.path.lineTo(x, y);
        }
        this.points.add(new Point(x, y));
        this.selectedCells.add(Integer.valueOf(index));
        this.lastX = x;
        this.lastY = y;

        if (this.listener != null) {
            GestureListener current = this.listener;
            Integer.valueOf(index);
        }

    }
}
