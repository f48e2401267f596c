/*
 * Shows the adapter's DragCell views as a grid that scrolls sideways page by page, with two
 * columns and as many rows as the adapter gives. A page changes on a swipe, a fling or a held drag
 * at the page border, and a long-pressed cell can be dragged to a new slot. refreshItems builds
 * the children and an identity itemOrder, onMeasure sizes the cells and the width of all pages,
 * and layoutItems places each child by its index. During a drag, onTouchEvent moves the pressed
 * child and moveDraggedItem picks a target slot, tells the adapter and animates the other cells
 * into their shifted slots, recording them in itemOrder. On release the children are re-added in
 * that order, and dragIndex, targetIndex, currentPage and the scroller tie the touch, scroll and
 * layout methods together.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.unionpay.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Acts as the click and long-click listener of every child it creates, so taps and long presses on
 * any cell come back to onClick and onLongClick.
 */
public class UPDragGrid extends ViewGroup implements View.OnClickListener, View.OnLongClickListener
{

    /**
     * Computed in onMeasure from the page width minus padding; every cell shares it, and
     * cellHeight is found the same way from the measured height.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Height given to the last layoutItems call; it bounds the vertical drag range and the
     * bottom-up row scan.
     */
    private int containerHeight;
    /**
     * Last touch position in view coordinates, updated on down and on each move so that moves are
     * applied as deltas.
     */
    private int lastX;
    private int lastY;
    /**
     * Width of one page, equal to the exact width this view was measured with; page n starts at
     * scrollX n times this.
     */
    private int pageWidth;
    private int currentPage;
    int itemCount;
    private int rowCount;
    private int columnCount;
    /**
     * Page count from the adapter; it bounds scrollToPage and sets the total content width.
     */
    int pageCount;
    private int itemsPerPage;
    private int smallPadding;
    private int largePadding;
    /**
     * Non-null only while an edge-scroll task is pending, so scheduleEdgeScroll never queues a
     * second one.
     */
    private Timer delayTimer;
    /**
     * Scroll offset of the last page, contentWidth minus pageWidth; finger panning is clamped to
     * it.
     */
    private int maxScrollX;
    private int contentWidth;
    private Scroller scroller;

    /**
     * Child index of the cell being dragged, or -1 when no drag is active; touch, scroll and
     * drawing branches all test it.
     */
    private int dragIndex = -1;
    /**
     * Slot the dragged cell will land in on release; it starts equal to dragIndex and
     * moveDraggedItem updates it.
     */
    private int targetIndex = -1;

    private boolean dragEnabled = true;
    private boolean editMode = false;
    /**
     * When true, a long press starts neither a drag nor edit mode.
     */
    boolean disabled = false;
    /**
     * Set by refreshItems; cell width, content width and maxScrollX are recomputed only while it
     * is true.
     */
    boolean needsMeasure = true;
    private boolean needsLayout = true;
    /**
     * Set once horizontal movement reaches touchSlop; it decides interception, panning and page
     * snapping on release.
     */
    private boolean hasMoved;

    private float touchSlop;

    /**
     * Obtained on the first touch event that needs it and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;

    /**
     * Handed to every DragCell; onTouchEvent also calls its onDeleteClick when a delete area is
     * tapped.
     */
    private DragCallback callback;
    DragListener dragListener;
    GridAdapter adapter;

    /**
     * For each child index, the slot that child currently shows at; it is the identity outside a
     * drag and is rewritten by animateItemMove as cells shift.
     */
    ArrayList<Integer> itemOrder = new ArrayList<Integer>();

    public UPDragGrid(final Context context)
    {
        this(context, null, 0);
    }


    public UPDragGrid(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public UPDragGrid(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        callback = new DragStateListener(this);

        scroller = new Scroller(context);
        currentPage = 0;

        ViewConfiguration.get(context);
        // Fixed slop of 8 pixels, used by both interception and panning.
        touchSlop = 8;
        smallPadding = context.getResources().getDimensionPixelSize(
                ResourceUtils.getResourceId("padding_20", "dimen"));
        largePadding = context.getResources().getDimensionPixelSize(
                ResourceUtils.getResourceId("padding_36", "dimen"));

        // Needed so getChildDrawingOrder is consulted and the dragged cell can be drawn above the
        // others.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Searches the children by reference and returns -1 if the view is not one of them.
     */
    private int findChildIndex(final View child)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            if (child == getChildAt(i))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clamps the index to the valid pages and starts a 300 ms scroll there; when the scroller
     * finishes, computeScroll reports the page to dragListener.
     */
    private void scrollToPage(int index)
    {
        // With 3 pages, a request for -1 becomes 0 and a request for 5 becomes 2.
        index = Math.max(0, Math.min(index, pageCount - 1));
        // Already at the page boundary, so no scroll is started; only currentPage is updated.
        if (getScrollX() == pageWidth * index)
        {
            if (currentPage != index)
            {
                currentPage = index;
                if (dragListener != null)
                {
                    dragListener.onPageSelected(currentPage, true);
                }
            }
            return;
        }
        final int delta = pageWidth * index - getScrollX();
        // Aborting first stops a pending scroll, and the new scroll starts from the current
        // scrollX rather than from the old target.
        if (!scroller.isFinished())
        {
            scroller.abortAnimation();
        }
        scroller.startScroll(getScrollX(), 0, delta, 0, 300);
        // currentPage changes now, before the animation ends, so later calls and edge checks
        // already use the new page.
        currentPage = index;
        postInvalidate();
    }

    /**
     * Places every child at the home slot given by its index; clearing animations drops any
     * drag-time translations so each view shows its real position.
     */
    private void layoutItems(final int top, final int bottom)
    {
        containerHeight = bottom - top;
        for (int i = 0; i < getChildCount(); i++)
        {
            final View v = getChildAt(i);
            final int page = i / itemsPerPage;
            final int offset = i % itemsPerPage;
            // Example: with pageWidth 720, largePadding 36, smallPadding 20, cellWidth 314 and 4
            // items per page, child 5 is on page 1 at offset 1, column 1, so x = 720 + 314 + 20 +
            // 36 = 1090 and y = 36.
            int x = page * pageWidth + offset % columnCount * cellWidth + offset % columnCount
                    * smallPadding + largePadding;
            int y = offset / columnCount * cellHeight + offset / columnCount * smallPadding
                    + largePadding;
            v.clearAnimation();
            v.layout(x, y, x + cellWidth, y + cellHeight);
        }
        needsLayout = false;
    }

    /**
     * Translates a child from slot from to slot to, with offsets taken from where the child is
     * laid out, so from need not be its home slot. fillAfter keeps the child at slot to until
     * layoutItems clears the animation, and itemOrder records the new slot.
     */
    final void animateItemMove(final int index, final int from, final int to)
    {
        final View v = getChildAt(index);

        final Point start = getItemPoint(from);
        final Point end = getItemPoint(to);
        final Point offsetStart = new Point(start.x - v.getLeft(), start.y - v.getTop());
        final Point offsetEnd = new Point(end.x - v.getLeft(), end.y - v.getTop());
        final TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE,
                offsetStart.x, Animation.ABSOLUTE, offsetEnd.x, Animation.ABSOLUTE, offsetStart.y,
                Animation.ABSOLUTE, offsetEnd.y);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        v.clearAnimation();
        v.startAnimation(animation);

        itemOrder.set(index, to);
    }

    /**
     * Finds the slot under the dragged cell, moves the adapter's item there, animates the cells in
     * between, then arms or cancels the page-edge timer. onTouchEvent passes true for leftward and
     * upward motion, which makes the scans start from the left and top edges.
     */
    private void moveDraggedItem(final boolean enterFromRight, final boolean enterFromBottom)
    {
        final View dragView = getChildAt(dragIndex);

        final int draggedLeft = dragView.getLeft();
        final int draggedRight = draggedLeft + cellWidth;
        final int draggedTop = dragView.getTop();

        // A column or row is chosen once the dragged cell covers at least a quarter of it.
        final int overlapx = (int) (cellWidth * 0.25f);
        final int overlapy = (int) (cellHeight * 0.25f);
        int countX = 0;
        int countY = 0;
        if (enterFromRight)
        {
            int left = currentPage * pageWidth;
            left += largePadding;
            // Example: with cellWidth 314 (overlap 78), largePadding 36, smallPadding 20, page 0
            // and draggedLeft 300, column 0 ends at 350 and 350 - 300 = 50 < 78, so the scan moves
            // on; column 1 ends at 684 and 684 - 300 = 384, so countX is 1. If no column breaks
            // the loop, countX stays at the last column tried.
            for (int i = 0; i < columnCount; i++)
            {
                if (left + cellWidth - draggedLeft < overlapx)
                {
                    left += cellWidth + smallPadding;
                    countX = i;
                }
                else
                {
                    countX = i;
                    break;
                }
            }
        }
        else
        {
            // Mirror scan from the right edge, comparing how far the dragged right edge reaches
            // past each column's left edge.
            int right = (currentPage + 1) * pageWidth;
            right -= largePadding;
            for (int i = columnCount - 1; i >= 0; i--)
            {
                if (draggedRight - (right - cellWidth) < overlapx)
                {
                    right -= cellWidth + smallPadding;
                    countX = i;
                }
                else
                {
                    countX = i;
                    break;
                }
            }
        }

        if (enterFromBottom)
        {
            int top = 0;
            top += largePadding;
            for (int i = 0; i < rowCount; i++)
            {
                if (top + cellHeight - draggedTop < overlapy)
                {
                    top += cellHeight + smallPadding;
                    countY = i;
                }
                else
                {
                    countY = i;
                    break;
                }
            }
        }
        else
        {
            // Mirror scan upward from the container's bottom padding.
            int bottom = containerHeight - largePadding;
            for (int i = rowCount - 1; i >= 0; i--)
            {
                if (draggedTop + cellHeight - (bottom - cellHeight) < overlapy)
                {
                    bottom -= cellHeight + smallPadding;
                    countY = i;
                }
                else
                {
                    countY = i;
                    break;
                }
            }
        }

        final int page = currentPage * itemsPerPage;

        int newPos = page + countY * columnCount + countX;
        // Clamped to itemCount - 2 so the last child, which onLongClick never lets be dragged,
        // keeps the final slot.
        if (newPos > itemCount - 2)
        {
            newPos = itemCount - 2;
        }
        if (newPos != targetIndex)
        {
            // The adapter moves the item from the previous target rather than from dragIndex, so
            // its order follows the drag step by step.
            adapter.moveItem(targetIndex, newPos);
            targetIndex = newPos;
            // Each child's slot is recomputed from dragIndex and the new target, and cells between
            // them shift one slot toward the gap. Example: dragIndex 1 and targetIndex 3 put
            // children 2 and 3 in slots 1 and 2. The dragged child always gets idx equal to its
            // own index, so it is never animated here.
            for (int i = 0; i < getChildCount(); i++)
            {
                final int idx;
                if (targetIndex > dragIndex && i > dragIndex && i <= targetIndex)
                {
                    idx = i - 1;
                }
                else if (targetIndex < dragIndex && i >= targetIndex && i < dragIndex)
                {
                    idx = i + 1;
                }
                else
                {
                    idx = i;
                }
                final int old = itemOrder.get(i);
                if (old != idx)
                {
                    animateItemMove(i, old, idx);
                }
            }
        }

        // Reaching the left or right border of the page while a neighbouring page exists schedules
        // a page change; moving away from the border cancels it.
        final int leftThreshold = currentPage * pageWidth;
        int rightThreshold = leftThreshold + pageWidth;
        // 页边缘计时滚动
        if (dragView.getLeft() <= leftThreshold && currentPage > 0)
        {
            scheduleEdgeScroll(true);
        }
        else if (dragView.getRight() >= rightThreshold && currentPage < pageCount - 1)
        {
            scheduleEdgeScroll(false);
        }
        else
        {
            cancelEdgeScroll();
        }
    }

    /**
     * Top-left corner of a slot in content coordinates, by the same formula layoutItems uses for a
     * child index.
     */
    private Point getItemPoint(final int index)
    {
        final int offset = index % itemsPerPage;
        final int page = index / itemsPerPage;
        int x = page * pageWidth + largePadding + offset % columnCount * (cellWidth + smallPadding);
        int y = offset / columnCount * (cellHeight + smallPadding) + largePadding;
        return new Point(x, y);
    }

    /**
     * The EdgeScrollTask runs after 1000 ms on the Timer's own thread.
     */
    private void scheduleEdgeScroll(final boolean leftEdge)
    {
        if (delayTimer == null)
        {
            delayTimer = new Timer();
            delayTimer.schedule(new EdgeScrollTask(this, leftEdge), 1000);
        }
    }

    /**
     * Calls showEditState on every cell except the dragged one, whose edit state onLongClick has
     * just hidden.
     */
    private void enterEditMode()
    {
        if (!editMode)
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                if (i != dragIndex)
                {
                    ((DragCell) getChildAt(i)).showEditState();
                }
            }
            editMode = true;
        }
    }

    final void cancelEdgeScroll()
    {
        if (delayTimer != null)
        {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Rebuilds all children from the adapter and resets paging to page 0; it throws if no adapter
     * is set or if any adapter view is not a DragCell.
     */
    public final void refreshItems()
    {
        if (adapter == null)
        {
            throw new IllegalStateException("Call setAdapter first");
        }
        removeAllViews();
        itemOrder.clear();
        rowCount = adapter.getRowCount();
        // The column count is fixed at two whatever the adapter says.
        columnCount = 2;
        pageCount = adapter.getPageCount();
        currentPage = 0;
        // Jumps to page 0 without animation and keeps the vertical offset.
        scrollTo(0, getScrollY());
        
        if (dragListener != null)
        {
        	dragListener.setPageCount(pageCount);
            dragListener.onPageSelected(0, false);
        }
        itemCount = adapter.getItemCount();
        itemsPerPage = rowCount * columnCount;
        for (int i = 0; i < itemCount; i++)
        {
            itemOrder.add(i);
            final View child = adapter.getView(i);
            if(!(child instanceof DragCell)){
            	throw new IllegalArgumentException(
                      "Child of UPDragGrid must be instance of DragGridCell");
            }
            child.setOnLongClickListener(this);
            child.setOnClickListener(this);
            ((DragCell) child).setDragCallback(callback);
            // Cells created while in edit mode start in edit state, so the grid stays consistent.
            if(editMode){
            	((DragCell) child).showEditState();
            }
            // super.addView goes around this class's throwing override.
            super.addView(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                      LayoutParams.WRAP_CONTENT));
        }
        // Both flags force onMeasure to recompute widths and onLayout to place the new children.
        needsMeasure = true;
        needsLayout = true;
        requestLayout();
    }

    public final void setAdapter(final GridAdapter adapter)
    {
        this.adapter = adapter;
        refreshItems();
    }

    public final void setDragListener(final DragListener listener)
    {
        dragListener = listener;
    }

    public final void setDragEnabled(final boolean enabled)
    {
        dragEnabled = enabled;
    }

    /**
     * Children come only from refreshItems, which also wires listeners and itemOrder entries, so
     * any other insertion is refused.
     */
    @Override
    public void addView(final View child, int index, final LayoutParams params)
    {
        throw new IllegalStateException("\"addView\" method in DragGrid is forbidden");
    }

    @Override
    protected boolean addViewInLayout(final View child, final int index, final LayoutParams params,
            final boolean preventRequestLayout)
    {
        throw new IllegalStateException("\"addView\" method in DragGrid is forbidden");
    }

    public final void exitEditMode()
    {
        if (editMode)
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                ((DragCell) getChildAt(i)).hideEditState();
            }
            editMode = false;
        }
    }

    public final boolean isEditMode()
    {
        return editMode;
    }

    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            if (-1 != dragIndex)
            {
                final View dragItem = getChildAt(dragIndex);
                // While dragging, the dragged cell is shifted by the same amount as the scroll, so
                // it stays under the finger on the new page.
                final int offset = scroller.getCurrX() - getScrollX();
                dragItem.offsetLeftAndRight(offset);
                if (scroller.isFinished())
                {
                    // When the scroll ends the slot is found again; a negative offset means the
                    // view scrolled left, so columns are scanned from the left edge.
                    moveDraggedItem(offset < 0, false);
                }
            }

            scrollTo(scroller.getCurrX(), 0);

            // The listener hears of the new page only once the animation is done.
            if (scroller.isFinished())
            {
                if (dragListener != null)
                {
                    dragListener.onPageSelected(currentPage, true);
                }
            }

            postInvalidate();
        }
    }

    /**
     * 
     * 滚到上一页
     * 
     */
    public final boolean scrollToPreviousPage()
    {
        // Returns false without scrolling while a scroll animation is still running.
        if (!scroller.isFinished())
        {
            return false;
        }
        scrollToPage(currentPage - 1);
        return true;
    }

    /**
     * 
     * 滚到下一页
     * 
     */
    public final boolean scrollToNextPage()
    {
        if (!scroller.isFinished())
        {
            return false;
        }
        scrollToPage(currentPage + 1);
        return true;
    }

    public final int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Draws the dragged child last so it paints above the rest, which keep their order. Example:
     * with 5 children and dragIndex 1, iterations 0 to 4 give 0, 2, 3, 4, 1.
     */
    @Override
    protected int getChildDrawingOrder(final int childCount, final int iteration)
    {
        int index = iteration;
        if (dragIndex != -1)
        {
            if (iteration == childCount - 1)
            {
                index = dragIndex;
            }
            else if (iteration >= dragIndex)
            {
                index = iteration + 1;
            }
        }
        return index;
    }

    @Override
    public void onClick(final View v)
    {
        final int index = findChildIndex(v);
        if (dragListener != null && -1 != index)
        {
            dragListener.onItemClick(index);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // With the adapter dropped, refreshItems throws after detach until setAdapter is called
        // again.
        dragListener = null;
        adapter = null;
        super.onDetachedFromWindow();
    }

    /**
     * Takes every event when dragging is off or more than one pointer is down, so cells get no
     * touches then. Otherwise it intercepts once a horizontal move reaches touchSlop, so the grid
     * can pan.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        if (!dragEnabled || ev.getPointerCount() > 1)
        {
            return true;
        }
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
            hasMoved = false;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // An up or cancel seen here during a drag ends it without reordering: the scale
            // animation is removed and dragIndex is cleared.
            if (-1 != dragIndex)
            {
                final View dragItem = getChildAt(dragIndex);
                dragItem.clearAnimation();
                if (editMode)
                {
                    ((DragCell) dragItem).showEditState();
                }
                dragIndex = -1;
                if (dragListener != null)
                {
                    dragListener.onDragEnd();
                }
                invalidate();
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // During a drag the grid takes every move.
            if (-1 != dragIndex)
            {
                return true;
            }
            else if (scroller.isFinished())
            {
                // Only horizontal distance counts toward the slop.
                final float offset = lastX - ev.getX();
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                hasMoved = Math.abs(offset) >= touchSlop ? true : false;
            }
            break;
        }
        return hasMoved;
    }

    /**
     * Back leaves edit mode and consumes the key; every other key returns false.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode && editMode)
        {
            exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b)
    {
        // Repositions children only when the bounds changed or refreshItems asked for it;
        // otherwise positions set by hand during a drag are kept.
        if (changed || needsLayout)
        {
            layoutItems(t, b);
        }
    }

    /**
     * Once past the early return, edit mode is entered for any pressed cell. A drag starts on
     * every cell except the last child, which is scaled up 1.2 times about the cell centre and has
     * its edit state hidden.
     */
    @Override
    public boolean onLongClick(final View v)
    {
        if (disabled || itemCount == 0)
            return false;
        
        final int index = findChildIndex(v);
        // The last child can never be dragged; pressing it leaves dragIndex at -1.
        dragIndex = getChildCount() - 1 == index ? -1 : index;
        targetIndex = dragIndex;
        if (-1 != dragIndex)
        {
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                    cellWidth / 2, cellHeight / 2);
            
            animation.setDuration(200);
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            v.clearAnimation();
            v.startAnimation(animation);

            ((DragCell) v).hideEditState();
            if (dragListener != null)
            {
                dragListener.onDragStart();
            }
        }
        enterEditMode();
        invalidate();
        // Returns true only when no drag began.
        return -1 == dragIndex ? true : false;
    }

    /**
     * Requires exact sizes in both dimensions and reports a width that covers all pages, so
     * scrollX can move across them.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY)
        {
            throw new IllegalStateException(
                    "DragGrid can not be used in AdapterView, and also width and height can not be set to \"wrap_content\"");
        }

        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Cell width and content width change only after refreshItems sets needsMeasure, while
        // cellHeight below is recomputed on every pass.
        if (needsMeasure)
        {
            pageWidth = measuredWidth;
            final int hpad = largePadding * 2 + smallPadding * (columnCount - 1);

            // Example: pageWidth 720, largePadding 36, smallPadding 20 and two columns give (720 -
            // 92) / 2 = 314.
            cellWidth = (int) ((pageWidth - hpad) / (float) columnCount);
            needsMeasure = false;
            contentWidth = pageCount * pageWidth;
            maxScrollX = contentWidth - pageWidth;
        }
        setMeasuredDimension(contentWidth, measuredHeight);
        
        final int vpad = largePadding * 2 + smallPadding * (rowCount - 1);
        // Example: height 600 with 2 rows and the same paddings gives (600 - 92) / 2 = 254.
        cellHeight = (int) ((measuredHeight - vpad) / (float) rowCount);
        // Every child is measured to exactly one cell.
        measureChildren(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Handles panning, page snapping, dragging and edit-mode taps; it returns true for the down
     * event and while a pan or drag is going on, so later events keep arriving.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev)
    {
        if (!dragEnabled)
        {
            return false;
        }
        else if (ev.getPointerCount() > 1)
        {
            return true;
        }

        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        {
            lastX = x;
            lastY = y;
            // In edit mode a down either hits a delete area on the current page, which goes to
            // callback.onDeleteClick, or leaves edit mode.
            if (editMode)
            {
                DragCell dragCell = null;
                int currentItem = currentPage * itemsPerPage;
                int left = currentItem;
                int right = currentItem + itemsPerPage;
                // The end bound is clamped to itemCount - 1 and excluded, so the last child is
                // never tested. Example: with 5 items, 4 per page and page 1, left is 4 and right
                // becomes 4, so no cell is tested and edit mode ends.
                if (right >= itemCount)
                    right = itemCount - 1;
                for (int i = left; i < right; i++)
                {
                    View child = getChildAt(i);
                    dragCell = (DragCell) child;
                    Rect deleterect = dragCell.getDeleteRect();
                    // The delete rect is in cell coordinates; shifting it by the cell's position,
                    // and the touch by the scroll, puts both in content coordinates.
                    deleterect.offset(child.getLeft(), child.getTop());
                    if (deleterect.contains(x + getScrollX(), y + getScrollY()))
                    {
                        break;
                    }
                    dragCell = null;
                }
                if (dragCell == null)
                {
                    exitEditMode();
                }
                else
                {
                    callback.onDeleteClick((View) dragCell);
                }
            }
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            if (-1 == dragIndex)
            {
                if (scroller.isFinished())
                {
                    final int offset = lastX - x;
                    lastX = x;
                    lastY = y;
                    // Once the slop is passed, hasMoved stays true for the rest of the gesture.
                    if (!hasMoved)
                    {
                        hasMoved = Math.abs(offset) >= touchSlop ? true : false;
                    }
                    if (hasMoved)
                    {
                        // Moving the finger left raises scrollX, and the result is clamped between
                        // 0 and maxScrollX.
                        final int cur = (int) (getScrollX() + offset);
                        final int newScrollX = cur;
                        if (cur <= 0)
                        {
                            scrollTo(0, 0);
                            break;
                        }
                        else if (newScrollX > maxScrollX)
                        {
                            scrollTo(maxScrollX, 0);
                            break;
                        }
                        scrollTo(newScrollX, 0);
                    }
                }
            }
            else
            {
                // Drag moves are ignored while a page scroll animates.
                if (scroller.isFinished())
                {
                    final int offsetX = x - lastX;
                    final int offsetY = y - lastY;
                    lastX = x;
                    lastY = y;

                    View dragItem = getChildAt(dragIndex);
                    Rect r = new Rect();
                    dragItem.getHitRect(r);
                    int left = dragItem.getLeft() + offsetX;
                    int top = dragItem.getTop() + offsetY;

                    final int leftThreshold = currentPage * pageWidth;
                    final int rightThreshold = leftThreshold + pageWidth;
                    // The cell is kept inside the current page and inside the container's height;
                    // moves to another page come from the edge timer instead.
                    left = Math.max(leftThreshold, Math.min(left, rightThreshold - cellWidth));
                    top = Math.max(0, Math.min(top, containerHeight - cellHeight));
                    int right = left + cellWidth;

                    dragItem.layout(left, top, right, top + cellHeight);
                    moveDraggedItem(offsetX < 0, offsetY < 0);
                }
            }
            break;
        }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        {
            if (-1 == dragIndex)
            {
                // 释放后翻页
                if (hasMoved)
                {
                    // Flings faster than 600 px/s move one page in the fling's direction; slower
                    // releases snap to the nearest page.
                    final VelocityTracker tracker = velocityTracker;
                    tracker.computeCurrentVelocity(1000);
                    final int xspeed = (int) tracker.getXVelocity();
                    if (xspeed > 600)
                    {
                        scrollToPage(currentPage - 1);
                    }
                    else if (xspeed < -600)
                    {
                        scrollToPage(currentPage + 1);
                    }
                    else
                    {
                        if (getScrollX() < 0)
                        {
                            scrollToPage((getScrollX() - pageWidth / 2) / pageWidth);
                        }
                        else
                        {
                            // Example: with pageWidth 720, scrollX 400 gives (400 + 360) / 720 =
                            // 1, so page 1, while scrollX 300 gives 0.
                            scrollToPage((getScrollX() + pageWidth / 2) / pageWidth);
                        }
                    }
                }
            }
            else
            {
                // On release the children are re-added in slot order: other cells at their
                // itemOrder slot and the dragged cell at targetIndex, the one slot the shifts left
                // free.
                cancelEdgeScroll();
                View[] tmpViews = new View[getChildCount()];
                for (int i = 0; i < getChildCount(); i++)
                {
                    View child = getChildAt(i);
                    child.clearAnimation();
                    final int index;
                    if (i != dragIndex)
                    {
                        index = itemOrder.get(i);
                    }
                    else
                    {
                        index = targetIndex;
                        if (editMode)
                        {
                            ((DragCell) child).showEditState();
                        }
                    }
                    tmpViews[index] = child;
                }
                removeAllViews();
                itemOrder.clear();
                for (int i = 0; i < tmpViews.length; i++)
                {
                    itemOrder.add(i);
                    super.addView(tmpViews[i], -1, new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                    LayoutParams.WRAP_CONTENT));
                }
                // Layout is run directly because needsLayout is false and the bounds are
                // unchanged, so onLayout would not reposition the re-added children.
                dragIndex = -1;
                targetIndex = -1;
                layoutItems(getTop(), getBottom());
                if (dragListener != null)
                {
                    dragListener.onDragEnd();
                }
            }

            // The tracker is recycled at the end of each gesture, and the next touch obtains a new
            // one.
            if (velocityTracker != null)
            {
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
            }
            break;
        }
        }
        invalidate();
        return hasMoved || -1 != dragIndex || ev.getAction() == MotionEvent.ACTION_DOWN ? true
                : false;
    }

}
