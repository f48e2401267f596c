/*
 * Lists wallet sort types as text rows on top of BaseDataAdapter, using its inherited
 * selectedPosition and markedPosition. The row at selectedPosition is yellow, and every other row
 * is black. Both constructors use the same sort-type cell layout.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.network.model.UPWalletSortType;
import com.unionpay.widget.UPTextView;

public final class WalletSortTypeAdapter extends BaseDataAdapter<UPWalletSortType> {

    public WalletSortTypeAdapter(Context context) {
        this(context, (byte) 0);
    }

    public WalletSortTypeAdapter(Context context, byte b) {
        super(context, R.layout.cell_sort_type_item, (byte) 0);
    }

    public final UPWalletSortType getSelectedItem() {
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
