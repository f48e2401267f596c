/*
 * Lists city names in a filter: each row shows the name of one UPCityInfo and sends taps to a
 * shared click listener.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.network.model.UPCityInfo;
import com.unionpay.widget.UPTextView;

public final class CityFilterAdapter extends BaseDataAdapter<UPCityInfo>
{
    private View.OnClickListener clickListener;

    public CityFilterAdapter(Context context, View.OnClickListener onclicklistener)
    {
        super(context, R.layout.cell_filter_city_item, (byte) 0);
        clickListener = onclicklistener;
    }

    public final View getView(int pos, View view, ViewGroup viewgroup)
    {
        View view1 = super.getView(pos, view, viewgroup);
        UPTextView uptextview = (UPTextView)view1.findViewById(R.id.tv_city_name);
        uptextview.setText(((UPCityInfo)getItem(pos)).getCityName());
        // The tag carries the UPCityInfo itself, so the shared click listener can tell which city
        // was tapped.
        uptextview.setTag(getItem(pos));
        uptextview.setOnClickListener(clickListener);
        // On the last row the divider's left margin is set to 0, so the divider starts at the
        // row's left edge.
        if(pos == -1 + getCount())
        {
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)((ImageView)view1.findViewById(R.id.iv_divider)).getLayoutParams();
            layoutparams.leftMargin = 0;
        }
        return view1;
    }
}
