/*
 * Adapts a list of arbitrary item objects to rows of one layout by walking the row's view tree and
 * the item in parallel. getView inflates or reuses a row, then bindValue pushes each value into
 * the matching view according to its type, recursing when a ViewGroup meets an ArrayList. The
 * lastPosition field remembers which row was bound last, so a repeated request for that position
 * with a recycled view skips rebinding; notifyDataSetChanged resets it.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unionpay.R;

import java.util.ArrayList;

public final class FootAuthAdapter extends ArrayAdapter<Object>
{
    /**
     * Position bound by the latest getView call; the -1 set in notifyDataSetChanged matches no
     * position, so the next recycled row is always rebound.
     */
    private int lastPosition = 0;
    private int itemLayoutId = R.layout.my_foot_auth_item;
    
    public FootAuthAdapter(Context context)
    {
        super(context, R.layout.my_foot_auth_item);
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        lastPosition = -1;
        super.notifyDataSetChanged();
    }
    
    @SuppressWarnings("unchecked")
    private boolean bindValue(View v, Object o)
    {
        // Starts true and is ANDed with every nested result, so one failed child makes the whole
        // bind report false.
        boolean ret = true;
        
        // 如果空数据，隐藏本view
        if (null == o)
            v.setVisibility(View.GONE);
        else if (null != v)
            v.setVisibility(View.VISIBLE);
        
        // Integers are treated as resource ids (text for a TextView, drawable for an ImageView); a
        // value of any other unknown type leaves the content unchanged but the view visible.
        if (v instanceof TextView)
        {
            if (o instanceof Integer)
                ((TextView)v).setText((Integer)o);
            else if (o instanceof CharSequence)
                ((TextView)v).setText((CharSequence)o);
        }
        else if (v instanceof ImageView)
        {
            if (o instanceof Integer)
                ((ImageView)v).setImageResource((Integer)o);
            else if (o instanceof Bitmap)
                ((ImageView)v).setImageBitmap((Bitmap)o);
            else if (o instanceof Drawable)
                ((ImageView)v).setImageDrawable((Drawable)o);
        }
        else if (v instanceof ViewGroup)
        {
            // Child i of the group receives element i of the list; e.g. [a string resource id, a
            // Bitmap] fills a group whose first child is a TextView and second an ImageView.
            if (o instanceof ArrayList)
            {
                ViewGroup vg = (ViewGroup)v;
                ArrayList<Object> oList = (ArrayList<Object>)o;
                for (int index = 0; index < oList.size(); index++)
                {
                    ret &= bindValue(vg.getChildAt(index), oList.get(index));
                }
            }
            else
            {
                // A ViewGroup paired with anything other than an ArrayList counts as a failed
                // bind.
                ret = false;
            }
        }
        
        return ret;
    }
    
    @Override
    public final View getView(int position, View contentView, ViewGroup parent)
    {
        // A fresh row is inflated without a parent; a recycled row that already shows this
        // position is returned untouched.
        if (null == contentView)
            contentView = LayoutInflater.from(getContext()).inflate(itemLayoutId, null);
        else if (lastPosition == position)
            return contentView;
        
        bindValue(contentView, getItem(position));
        lastPosition = position;
        
        return contentView;
    }
}
