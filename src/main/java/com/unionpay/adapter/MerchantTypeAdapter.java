/*
 * Lists merchant type names in the base adapter's row layout and colors the row at the inherited
 * selectedPosition differently from the others.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.network.model.UPMerchantType;
import com.unionpay.widget.UPTextView;

public final class MerchantTypeAdapter extends BaseDataAdapter<UPMerchantType> {

    public MerchantTypeAdapter(Context context) {
        super(context, R.layout.cell_second_merchant_type_item, (byte) 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        UPMerchantType merchantType = getItem(position);

        UPTextView typeNameView = ((UPTextView) convertView.findViewById(R.id.tvSecondMerchantType));
        typeNameView.setText(merchantType.getTypeName());

        // selectedPosition starts at -1, so no row is highlighted until setSelectedPosition is
        // called. That setter does not notify, so the caller must refresh the list.
        if (position == selectedPosition) {
            typeNameView.setTextColor(context.getResources().getColor(R.color.num_yellow));
        } else {
            typeNameView.setTextColor(context.getResources().getColor(R.color.black));
        }

        return convertView;
    }

}
