/*
 * Supplies the cells of the privilege grid on the main privilege screen. The screen assigns the
 * privileges array directly. Each cell's icon is sized from the screen's itemWidth and itemHeight,
 * and the cell is filled with the privilege's image, name and formatted end time.
 */
package com.unionpay.activity.privilege;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.network.model.UPPrivilege;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class PrivilegeGridAdapter extends BaseAdapter {
    final UPActivityPrivilegeMain activity;

    PrivilegeGridAdapter(UPActivityPrivilegeMain activity) {
        this.activity = activity;
    }

    /**
     * Stays null until the screen assigns it; until then getCount reports zero, so no cells are
     * requested.
     */
    UPPrivilege[] privileges;

    private UPPrivilege getPrivilege(int position) {
        if (privileges != null) {
            // Only the upper bound is checked; positions past the end yield null.
            if (position <= privileges.length - 1) {
                return privileges[position];
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return privileges == null ? 0 : privileges.length;
    }

    @Override
    public Object getItem(int position) {
        return getPrivilege(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.cell_privilege_grid, null);
            holder = new GridViewHolder();
            holder.icon = (UPUrlImageView) convertView.findViewById(R.id.iv_icon);
            // The icon size is applied only at inflation, so the activity's itemWidth and
            // itemHeight must be set before the first cell is built.
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            params.width = activity.itemWidth;
            params.height = activity.itemHeight;
            holder.name = (UPTextView) convertView.findViewById(R.id.tv_name);
            holder.endTime = (UPTextView) convertView.findViewById(R.id.tv_end_time);

            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Even positions are treated as the left column and get right padding; odd positions get
        // left padding. This puts twice padding_30 between paired cells, and top and bottom
        // padding are kept as they were.
        if (position % 2 == 0) {
            convertView.setPadding(0, convertView.getPaddingTop(),
                    activity.getResources().getDimensionPixelSize(R.dimen.padding_30),
                    convertView.getPaddingBottom());
        } else {
            convertView
                    .setPadding(activity.getResources().getDimensionPixelSize(R.dimen.padding_30),
                            convertView.getPaddingTop(), 0, convertView.getPaddingBottom());
        }

        UPPrivilege privilege = getPrivilege(position);
        holder.icon.loadImage(privilege.getImageUrl(), R.drawable.ic_image_loading);
        holder.name.setText(privilege.getName());
        // The localized text_expire string serves as the format pattern, with the privilege's end
        // time as its single argument.
        holder.endTime.setText(String.format(LocalStrings.getString("text_expire"),
                privilege.getEndTime()));

        return convertView;
    }
}
