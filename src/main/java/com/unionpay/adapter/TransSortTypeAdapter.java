/*
 * Lists transaction sort types as text rows on top of BaseDataAdapter, using its inherited
 * selectedPosition and markedPosition. The row at selectedPosition is drawn in yellow and every
 * other row in black, and getSelectedItem returns the item at that position.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.network.model.UPTransSortType;
import com.unionpay.widget.UPTextView;

public final class TransSortTypeAdapter extends BaseDataAdapter<UPTransSortType> {

    public TransSortTypeAdapter(Context context) {
        super(context, R.layout.cell_sort_type_item, (byte) 0);
    }

    public final UPTransSortType getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup viewGroup) {
        convertView = super.getView(position, convertView, viewGroup);
        UPTextView tv = (UPTextView) convertView.findViewById(R.id.tvSortType);
        tv.setText(getItem(position).getSortTypeName());
        if (position == selectedPosition) {
            tv.setTextColor(context.getResources()
                    .getColor(R.color.num_yellow));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.black));
        }
        // markedPosition is used here as a text size in pixels, and -1 keeps the layout's size.
        if (-1 != markedPosition) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, markedPosition);
        }
        return convertView;
    }
}
