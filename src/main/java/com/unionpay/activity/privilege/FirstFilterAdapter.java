/*
 * Draws the first-level filter column, where two indices shape each row. The inherited
 * selectedPosition picks the row shown with a white background and a hidden divider, and
 * selectedPosition2 picks the row whose name is tinted yellow. NormalFilterAdapter compares these
 * two indices to decide its own highlighting.
 */
package com.unionpay.activity.privilege;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPPrivilegeFilterItem;
import com.unionpay.widget.UPTextView;

final class FirstFilterAdapter extends FilterAdapter {
    FirstFilterAdapter(UPActivityPrivilegeSearch search) {
        super(search);
    }

    /**
     * Index of the yellow-highlighted row; as an int field it starts at 0, so row 0 is highlighted
     * until the search screen changes it.
     */
    int selectedPosition2;

    UPPrivilegeFilterItem getHighlightedItem() {
        return getFilterItem(selectedPosition2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FirstFilterViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(search, R.layout.cell_first_privilege_type, null);
            holder = new FirstFilterViewHolder();
            holder.name = (UPTextView) convertView.findViewById(R.id.tv_name);
            holder.divider = (ImageView) convertView.findViewById(R.id.iv_divider);
            convertView.setTag(holder);
        } else {
            holder = (FirstFilterViewHolder) convertView.getTag();
        }

        // Background and divider are set on both branches because a recycled view keeps the state
        // of the position it showed before.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(search.getResources().getColor(R.color.white));
            holder.divider.setVisibility(View.GONE);
        } else {
            convertView.setBackgroundColor(search.getResources().getColor(R.color.bg_first_filter));
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.name.setText(getFilterItem(position).getName());

        // Independent of selectedPosition: with row 2 open and selectedPosition2 at 0, row 2 gets
        // the white background while row 0 gets the yellow text.
        if (position == selectedPosition2) {
            holder.name.setTextColor(search.getResources().getColor(R.color.num_yellow));
        } else {
            holder.name.setTextColor(search.getResources().getColor(R.color.black));
        }

        return convertView;
    }
}
