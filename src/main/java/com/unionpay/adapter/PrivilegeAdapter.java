/*
 * Lists privileges; each row shows an icon, a name, a description and a strip of bank icons sized
 * to the screen. The constructor works out how many fixed-size icon cells fit across the strip.
 * Each inflated row gets that many hidden image views up front, and binding then shows or hides
 * them per bank. setPrivileges replaces the privileges array and appendPrivileges extends it;
 * neither notifies the list, so callers must call notifyDataSetChanged.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPPrivilege;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

public final class PrivilegeAdapter extends BaseAdapter {

    private Context context;

    private UPPrivilege[] privileges;

    // 最多显示几列
    private int columnCount;

    /**
     * The width and height in pixels of each bank icon, taken from padding_50.
     */
    private int cellSize;

    public UPPrivilege getPrivilege(int index) {
        // Indexes past the end, or any index while no array is held, return null instead of
        // throwing.
        if (privileges == null || index > privileges.length - 1) {
            return null;
        }
        return privileges[index];
    }

    public PrivilegeAdapter(Context context) {
        this.context = context;
        int width = DeviceInfo.getScreenWidth();
        Resources res = context.getResources();
        // The strip width is the screen width minus two padding_30 margins, padding_20 and
        // padding_160.
        width = width
                - 2 * res.getDimensionPixelSize(R.dimen.padding_30)
                - res.getDimensionPixelSize(R.dimen.padding_20)
                - res.getDimensionPixelSize(R.dimen.padding_160);
        cellSize = res.getDimensionPixelSize(R.dimen.padding_50);
        // Integer division drops a partial cell; for example, a 320 px strip with 50 px cells
        // gives 6 columns.
        columnCount = width / cellSize;
    }

    public void setPrivileges(UPPrivilege[] privileges) {
        this.privileges = privileges;
    }

    public void appendPrivileges(UPPrivilege[] privileges) {
        // When nothing is held yet, the new array is taken as is, even if it is null or empty.
        if (this.privileges == null || this.privileges.length == 0) {
            this.privileges = privileges;
            return;
        }
        if (privileges == null || privileges.length == 0) {
            return;
        }

        // The new array holds the old entries followed by the new ones; for example, 3 old plus 2
        // new gives 5, with the new entries at indexes 3 and 4.
        UPPrivilege[] newPrivileges = new UPPrivilege[this.privileges.length + privileges.length];
        System.arraycopy(this.privileges, 0, newPrivileges, 0, this.privileges.length);
        System.arraycopy(privileges, 0, newPrivileges, this.privileges.length, privileges.length);
        this.privileges = newPrivileges;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PrivilegeViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cell_privilege_list, null);
            holder = new PrivilegeViewHolder();
            holder.icon = (UPUrlImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (UPTextView) convertView.findViewById(R.id.tv_name);
            holder.descView = (UPTextView) convertView.findViewById(R.id.tv_desc);
            holder.bankIconContainer = (LinearLayout) convertView.findViewById(R.id.view_bank_icon_container);
            // Icon views are created only when a row is first inflated; recycled rows reuse the
            // same columnCount children through the holder.
            for (int i = 0; i < columnCount; i++) {
                UPUrlImageView bankIcon = new UPUrlImageView(context);
                bankIcon.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellSize, cellSize);
                holder.bankIconContainer.addView(bankIcon, params);
            }

            convertView.setTag(holder);
        } else {
            holder = (PrivilegeViewHolder) convertView.getTag();
        }

        UPPrivilege privilege = getPrivilege(position);
        // The privilege icon URL is used unchanged, unlike bank entries, which go through the data
        // engine's getIconFullUrl.
        holder.icon.loadImage(privilege.getImageUrl(), R.drawable.default_image, ImageView.ScaleType.FIT_XY);
        holder.nameView.setText(privilege.getName());
        holder.descView.setText(privilege.getServiceDetail());

        String[] banks = privilege.getBanks();
        if (banks == null) {
            banks = new String[0];
        }
        // Null banks hide every icon of the recycled row; extra banks past columnCount
        // are not shown.
        if (banks != null) {
            int length = banks.length;
            // Every one of the columnCount children is visited, so icons left visible by a
            // recycled row's earlier privilege are hidden again.
            for (int i = 0; i < columnCount; i++) {
                UPUrlImageView bankIcon = (UPUrlImageView) holder.bankIconContainer.getChildAt(i);
                if (i < length) {
                    bankIcon.setVisibility(View.VISIBLE);
                    bankIcon.loadImage(UPDataEngine.getInstance(context).getIconFullUrl(banks[i]),
                            R.drawable.ic_image_loading);
                } else {
                    bankIcon.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
}
