/*
 * Generic list adapter for CheckableItem rows that wraps each row view in a layout with a checkbox
 * and dividers. The content view arrives through getView's view argument and is nested in
 * cell_check_item. Each checkbox is kept in step with its item's checked flag, and user changes go
 * to a single OnCheckChangeListener. Every mutator changes the backing list and then calls
 * notifyDataSetChanged so the list redraws.
 */
package com.unionpay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.data.CheckableItem;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.widget.CheckChangeListener;
import com.unionpay.widget.UPCheckBox;

import java.util.ArrayList;
import java.util.List;

public class CheckListAdapter<T extends CheckableItem> extends BaseAdapter
{
    protected Activity activity;
    protected boolean checkBoxVisible;
    protected LayoutInflater inflater;
    protected ArrayList<T> items;
    private OnCheckChangeListener listener;
    /**
     * Layout resource applied as the row background in getView: gray by default, white in the
     * byte-variant constructor.
     */
    private int bgColor;

    public CheckListAdapter(ArrayList<T> arraylist, Activity activity)
    {
        checkBoxVisible = false;
        bgColor = R.color.bg_content_gray;
        this.activity = activity;
        items = arraylist;
        inflater = LayoutInflater.from(activity);
    }

    // Variant with a white row background
    public CheckListAdapter(ArrayList<T> arraylist, Activity activity, byte variant)
    {
        checkBoxVisible = false;
        bgColor = R.color.bg_content_gray;
        this.activity = activity;
        items = arraylist;
        inflater = LayoutInflater.from(activity);
        bgColor = R.color.white;
    }

    public final void addItems(List<T> list)
    {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final void clearItems()
    {
        items.clear();
        notifyDataSetChanged();
    }

    public final void dispatchCheck(boolean flag, int pos)
    {
        if(listener != null)
            listener.onCheckChanged(flag, pos);
    }

    public int getCount()
    {
        return items.size();
    }

    /**
     * Returns null instead of throwing when pos is outside 0..size-1, for example pos -1 or pos
     * equal to size.
     */
    public final T getItemAt(int pos)
    {
        if(pos < items.size() && pos >= 0)
            return items.get(pos);
        else
            return null;
    }

    public final boolean isCheckBoxVisible()
    {
        return checkBoxVisible;
    }

    public final boolean isEmpty()
    {
        boolean flag = true;
        if(getCount() != 0)
            flag = false;
        return flag;
    }

    public final void removeItem(int pos)
    {
        items.remove(pos);
        notifyDataSetChanged();
    }

    public final void removeItems(List<T> list)
    {
        items.removeAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; rows already drawn keep their checkbox visibility until getView binds
     * them again.
     */
    public void setCheckBoxVisible(boolean flag)
    {
        checkBoxVisible = flag;
    }

    public final void setListener(OnCheckChangeListener oncheckchangelistener)
    {
        listener = oncheckchangelistener;
    }

    public Object getItem(int pos)
    {
        return getItemAt(pos);
    }

    /**
     * The position doubles as the id, so an item's id changes when items before it are added or
     * removed.
     */
    public long getItemId(int i)
    {
        return i;
    }

    /**
     * The view argument is dereferenced directly, so callers must pass a non-null content view.
     */
    public View getView(final int pos, View view, ViewGroup viewgroup)
    {
        // Wrap the row in the check item layout unless it already contains one
        if(view.findViewById(R.id.check) == null)
        {
            LinearLayout linearlayout1 = (LinearLayout)inflater.inflate(R.layout.cell_check_item, null);
            LinearLayout linearlayout2 = (LinearLayout)linearlayout1.findViewById(R.id.checked_layout);
            android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)linearlayout2.getLayoutParams();
            // The content is sized to the full screen width with wrap-content height (-2), whether
            // or not the layout already had params.
            if(layoutparams == null)
                layoutparams = new android.widget.LinearLayout.LayoutParams(DeviceInfo.getScreenWidth(), -2);
            else
                layoutparams.width = DeviceInfo.getScreenWidth();
            linearlayout2.addView(view, layoutparams);
            view = linearlayout1;
        }
        view.setBackgroundResource(bgColor);
        UPCheckBox upcheckbox = (UPCheckBox)view.findViewById(R.id.check);
        ImageView imageview = (ImageView)view.findViewById(R.id.check_line);
        ImageView imageview1 = (ImageView)view.findViewById(R.id.line);
        // The last row (pos == size-1) shows check_line and hides line; every other row does the
        // reverse. The values 0 and 8 are VISIBLE and GONE.
        if(pos == -1 + items.size())
        {
            imageview.setVisibility(0);
            imageview1.setVisibility(8);
        } else
        {
            imageview1.setVisibility(0);
            imageview.setVisibility(8);
        }
        // A new listener is made on each bind and captures this row's pos, so a recycled checkbox
        // reports the position it is bound to now.
        upcheckbox.setCheckChangeListener(new CheckChangeListener()
        {

            public final void onCheckChanged(UPCheckBox checkbox, boolean state)
            {
                CheckableItem checkableitem = getItemAt(pos);
                // Only a real change updates the item and notifies the outside listener, so an
                // event that repeats the current state is dropped.
                if(checkableitem.isChecked() != state)
                {
                    checkableitem.setChecked(state);
                    dispatchCheck(state, pos);
                }
            }

        });
        // Applies the item's stored state after the listener is attached, so the checkbox matches
        // the model for this position.
        upcheckbox.setChecked(items.get(pos).isChecked(), false);
        if(!checkBoxVisible)
            upcheckbox.setVisibility(8);
        else
            upcheckbox.setVisibility(0);
        return view;
    }
}
