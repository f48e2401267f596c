/*
 * Draws a second-level filter column whose selected row's name is tinted yellow. Selection comes
 * from one of two sources. Normally the inherited selectedPosition decides. After
 * markSelectedFromSearch, the search screen's selectedChildIndex decides instead, and only while
 * the first column's highlighted row and open row are the same.
 */
package com.unionpay.activity.privilege;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.widget.UPTextView;

final class NormalFilterAdapter extends FilterAdapter {
    NormalFilterAdapter(UPActivityPrivilegeSearch search) {
        super(search);
    }

    /**
     * No method here clears either flag, so once set they stay set for the adapter's lifetime.
     */
    boolean showDivider = false;
    boolean selectedFromSearch = false;

    void enableDivider() {
        showDivider = true;
    }

    void markSelectedFromSearch() {
        selectedFromSearch = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NormalFilterViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(search, R.layout.cell_normal_privilege_type, null);
            holder = new NormalFilterViewHolder();
            holder.name = (UPTextView) convertView.findViewById(R.id.tv_name);
            holder.divider = (ImageView) convertView.findViewById(R.id.iv_divider);
            // The divider is shown only when a view is first inflated, so enableDivider must be
            // called before any rows are created.
            if (showDivider) {
                holder.divider.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (NormalFilterViewHolder) convertView.getTag();
        }

        holder.name.setText(getFilterItem(position).getName());

        // Example: the first column has row 1 both open and highlighted and selectedChildIndex is
        // 3, so row 3 here is yellow. If row 2 of the first column is opened instead, every row
        // here turns black.
        if (selectedFromSearch) {
            if ((search.firstLevelAdapter.selectedPosition2 == search.firstLevelAdapter
                    .getSelectedPosition()) && (position == search.selectedChildIndex)) {
                holder.name.setTextColor(search.getResources().getColor(R.color.num_yellow));
            } else {
                holder.name.setTextColor(search.getResources().getColor(R.color.black));
            }
        } else if (position == selectedPosition) {
            holder.name.setTextColor(search.getResources().getColor(R.color.num_yellow));
        } else {
            holder.name.setTextColor(search.getResources().getColor(R.color.black));
        }
        return convertView;
    }
}
