/*
 * Shows top-level merchant types as a side list. The selected row has a white background and no
 * right divider, and the highlighted row has yellow text. Selection uses the inherited
 * selectedPosition; the highlight is a separate position set by callers.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPMerchantType;
import com.unionpay.widget.UPTextView;

public final class MerchantTypeAdapter2 extends BaseDataAdapter<UPMerchantType>
{
    private int highlightedPosition;

    public MerchantTypeAdapter2(Context context)
    {
        super(context, R.layout.cell_first_merchant_type_item, (byte) 0);
        // -1 matches no row, so nothing is highlighted until setHighlightedPosition is called.
        highlightedPosition = -1;
    }

    public final int getHighlightedPosition()
    {
        return highlightedPosition;
    }

    public final void setHighlightedPosition(int pos)
    {
        // Does not redraw; the new color shows up the next time rows are bound.
        highlightedPosition = pos;
    }

    public final View getView(int pos, View view, ViewGroup viewgroup)
    {
        View view1 = super.getView(pos, view, viewgroup);
        UPTextView uptextview = (UPTextView)view1.findViewById(R.id.tvFirstMerchantType);
        uptextview.setText(((UPMerchantType)getItem(pos)).getTypeName());
        ImageView imageview = (ImageView)view1.findViewById(R.id.ivRightLine);
        // Each branch sets both the background and the line, so a recycled row never keeps another
        // row's look.
        if(pos == selectedPosition)
        {
            view1.setBackgroundColor(context.getResources().getColor(R.color.white));
            imageview.setVisibility(View.GONE);
        } else
        {
            view1.setBackgroundColor(context.getResources().getColor(R.color.bg_first_filter));
            imageview.setVisibility(View.VISIBLE);
        }
        if(pos == highlightedPosition)
            uptextview.setTextColor(context.getResources().getColor(R.color.num_yellow));
        else
            uptextview.setTextColor(context.getResources().getColor(R.color.black));
        return view1;
    }
}
