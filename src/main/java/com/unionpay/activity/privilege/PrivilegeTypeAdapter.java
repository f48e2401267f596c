/*
 * Supplies the cells of the privilege category grid: one per UPPrivilegeType, followed by a
 * trailing "all" cell. notifyDataSetChanged measures every label at the column's text width and
 * keeps the tallest height. getView then gives each name view that height so the cells line up.
 * The screen assigns the types array directly, so notifyDataSetChanged must run after each
 * assignment for the height to be updated.
 */
package com.unionpay.activity.privilege;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPPrivilegeType;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class PrivilegeTypeAdapter extends BaseAdapter {
    final UPActivityPrivilegeMain activity;

    PrivilegeTypeAdapter(UPActivityPrivilegeMain activity) {
        this.activity = activity;
    }

    UPPrivilegeType[] types;

    public UPPrivilegeType getType(int position) {
        if (types != null) {
            // The position just past the array yields null, which getView and notifyDataSetChanged
            // both treat as the "all" cell.
            if (position <= types.length - 1) {
                return types[position];
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // One cell beyond the types: with 5 types, getCount is 6 and position 5 is the "all" cell.
        // With null types there are no cells, not even "all".
        return types == null ? 0 : types.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return getType(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.cell_privilege_type, null);
            holder = new TypeViewHolder();
            holder.icon = (UPUrlImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (UPTextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        UPPrivilegeType type = getType(position);
        if (type != null) {
            holder.icon.loadImage(type.getIconUrl(), R.drawable.ic_image_loading);
            holder.name.setText(type.getName());
        } else {
            // The "all" cell shows the btn_more_yellow drawable, scaled with FIT_XY, in place of a
            // remote icon.
            holder.icon.loadImage("", R.drawable.btn_more_yellow, ImageView.ScaleType.FIT_XY);
            holder.name.setText(LocalStrings.getString("all"));
        }

        // New and recycled cells alike get the shared height from the last notifyDataSetChanged;
        // before the first call it is 0.
        holder.name.getLayoutParams().height = itemHeight;
        return convertView;
    }

    private int itemHeight = 0;

    @Override
    public void notifyDataSetChanged() {
        itemHeight = 0;
        // A spare cell is inflated only so the text is measured with the real cell layout's
        // styling.
        View view = UPTextView.inflate(activity, R.layout.cell_privilege_type, null);
        UPTextView nameView = (UPTextView) view.findViewById(R.id.tv_name);
        // Text width is a third of the screen minus padding_50, twice padding_20 and padding_10.
        // For example, a 1080 px screen with paddings of 30, 12 and 6 px gives 360 - 30 - 24 - 6 =
        // 300 px.
        float width = DeviceInfo.getScreenWidth() / 3
                - activity.getResources().getDimension(R.dimen.padding_50)
                - activity.getResources().getDimension(R.dimen.padding_20) * 2
                - activity.getResources().getDimension(R.dimen.padding_10);
        for (int i = 0; i < getCount(); i++) {
            UPPrivilegeType item = getType(i);
            if (item != null) {
                nameView.setText(item.getName());
            } else {
                nameView.setText(LocalStrings.getString("all"));
            }
            // The width is fixed exactly so the text wraps as it does in a cell, and the height is
            // capped only at the largest encodable size, so the measured height covers every
            // wrapped line.
            nameView.measure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST));

            int h = nameView.getMeasuredHeight();
            if (itemHeight < h) {
                itemHeight = h;
            }
        }
        // Called last, so the list redraws only after itemHeight holds the tallest label's height.
        super.notifyDataSetChanged();
    }
}
