/*
 * Stand-in for the DynamicGrid library (org.askerov.dynamicgrid, not served): a grid with header rows
 * (the app's UPHeaderGridView) and an edit mode in which a long-pressed cell is dragged onto
 * another place. Only what the app calls.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.unionpay.widget.UPHeaderGridView;

public class DynamicGridView extends UPHeaderGridView {
    /** Told when a cell is picked up for dragging and when it is put down. */
    public interface OnSelectedItemBitmapCreationListener {
        void onPreSelectedItemBitmapCreation(View selectedView);

        void onPostSelectedItemBitmapCreation(View selectedView);
    }

    private boolean editMode;
    private int draggedPosition = INVALID_POSITION;
    private OnSelectedItemBitmapCreationListener selectionListener;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedItemBitmapCreationListener(OnSelectedItemBitmapCreationListener listener) {
        selectionListener = listener;
    }

    /** Colour of a pressed cell. */
    public void setSelectorColor(int color) {
        setSelector(new ColorDrawable(color));
    }

    /** Rows above the first adapter item: one a header (see UPHeaderGridView). */
    public int getHeaderRowCount() {
        return getHeaderCount();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Enters edit mode with the cell at position picked up; the cells are bound anew for it. */
    public void startEditMode(int position) {
        editMode = true;
        draggedPosition = position;
        invalidateViews();
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell != null && selectionListener != null) {
            selectionListener.onPreSelectedItemBitmapCreation(cell);
        }
    }

    public void stopEditMode() {
        putDown();
        editMode = false;
        invalidateViews();
    }

    private void putDown() {
        View cell = getChildAt(draggedPosition - getFirstVisiblePosition());
        if (cell != null && selectionListener != null) {
            // The library calls this at pick-up, right after the pre call; here it comes at
            // put-down.
            selectionListener.onPostSelectedItemBitmapCreation(cell);
        }
        draggedPosition = INVALID_POSITION;
    }

    /** In edit mode, lifting the finger over another movable cell moves the picked-up item there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editMode && draggedPosition != INVALID_POSITION && event.getAction() == MotionEvent.ACTION_UP) {
            int target = pointToPosition((int) event.getX(), (int) event.getY());
            ListAdapter adapter = getAdapter();
            // The library reorders cells as the finger moves; here they move only when it lifts.
            if (target != INVALID_POSITION && target != draggedPosition
                    && adapter instanceof DynamicGridAdapterInterface
                    && ((DynamicGridAdapterInterface) adapter).canReorder(target)) {
                ((DynamicGridAdapterInterface) adapter).reorderItems(draggedPosition, target);
            }
            putDown();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
