/*
 * Base list adapter that keeps items in a list and inflates one layout per row. Subclasses call
 * getView first and then fill the returned view. Every mutator notifies the list after the change
 * except addItemFirst, which the caller must follow with notifyDataSetChanged. selectedPosition
 * and markedPosition are plain ints, with -1 meaning none, that subclasses read when binding.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataAdapter<T> extends BaseAdapter {
    protected Context context;

    protected List<T> items = new ArrayList<>();

    public BaseDataAdapter(Context context, int layoutId) {
        this(context, layoutId, (byte) 0);
    }

    // the byte parameter is not used
    public BaseDataAdapter(Context context, int layoutId, byte unused) {
        super();
        this.context = context;
        this.layoutId = layoutId;
    }

    protected int layoutId;

    public final void addItemFirst(T item) {
        // Both branches put the item at index 0, since on an empty list add and add(0, item) do
        // the same.
        if (items.size() <= 0) {
            items.add(item);
        } else {
            items.add(0, item);
        }
    }

    public final void setItem(int position, T item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    public final void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public final void addItems(List<T> data){
        items.addAll(data);
        notifyDataSetChanged();
    }
    
    public final void addItemArray(T[] data) {
        for (T item : data) {
            items.add(item);
        }
        notifyDataSetChanged();
    }
    
    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public final void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }
    
    public final void removeItemAt(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }
    
    public final List<T> getItems() {
        // This returns the live list, so changes made through it skip notifyDataSetChanged.
        return items;
    }
    
    protected int selectedPosition = -1;

    @Override
    public boolean isEnabled(int position) {
        // Positions at or past items.size() are disabled; with the base getCount, every row is
        // enabled.
        return position < items.size();
    }
    
    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    protected int markedPosition = -1;

    public final void setMarkedPosition(int position) {
        this.markedPosition = position;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        if (position < items.size() && position >= 0) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The layout is inflated with no parent, so its root's layout params are not applied.
            // A recycled view is returned as is, with no binding here.
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        
        return convertView;
    }
}
