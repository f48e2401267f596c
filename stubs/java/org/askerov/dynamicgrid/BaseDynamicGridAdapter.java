/*
 * Stand-in for the DynamicGrid library (org.askerov.dynamicgrid, not served): an adapter over a
 * list of items that the grid may reorder. Only what the app calls.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    private final Context context;
    private final List<Object> items = new ArrayList<Object>();

    protected BaseDynamicGridAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void set(List<?> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Moves the item at originalPosition to newPosition; the others close up. */
    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        if (newPosition < items.size()) {
            items.add(newPosition, items.remove(originalPosition));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getColumnCount() {
        // Fixed at 3 here, whereas the library returns the count given to its constructor.
        return 3;
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }
}
