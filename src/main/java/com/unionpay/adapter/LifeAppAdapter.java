/*
 * Shows up to three life-app cells, each with an icon and a name, and uses the shared data engine
 * to check that an app is known and to build its icon URL. setItems ignores input shorter than
 * three; otherwise it replaces the list with the first three entries. getView reuses cells through
 * a view holder kept in the view's tag.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPLifeAppItems;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

import java.util.ArrayList;
import java.util.List;

public final class LifeAppAdapter extends BaseAdapter {
    private List<UPLifeAppItems> items = new ArrayList<UPLifeAppItems>();
    
    private Context context;

    private UPDataEngine dataEngine;

    public LifeAppAdapter(Context context) {
        this.context = context;
        dataEngine = UPDataEngine.getInstance(this.context.getApplicationContext());
    }

    public void setItems(UPLifeAppItems[] lifeApps) {
        // A null array, or one with fewer than three entries, leaves the current items and display
        // untouched; for example, a two-entry array is ignored.
        if (lifeApps == null || lifeApps.length < 3) {
            return;
        }

        items.clear();
        
        for (UPLifeAppItems tempItem : lifeApps) {
            items.add(tempItem);
            
            // The loop stops at three, so a five-entry array keeps entries 0 to 2.
            if (items.size() >= 3) {
                break;
            }
        }
        
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The result equals position, reached through a string round trip.
        return Long.parseLong(String.valueOf(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LifeAppViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.main_cell_hottop_layout, null);

            holder = new LifeAppViewHolder();
            holder.nameView = (UPTextView) convertView.findViewById(R.id.tv_app_name);
            holder.iconView = (UPUrlImageView) convertView.findViewById(R.id.iv_app_icon);
            holder.badgeView = (UPUrlImageView) convertView.findViewById(R.id.iv_app_badge);

            convertView.setTag(holder);
        } else {
            holder = (LifeAppViewHolder) convertView.getTag();
        }

        UPLifeAppItems tempItem = (UPLifeAppItems) getItem(position);

        // Apps unknown to the data engine hide the recycled row.
        if (dataEngine.getAppInfo(tempItem.getAppId()) == null) {
            // INVISIBLE rather than GONE keeps the cell's space in the layout; the holder's views
            // are not rebound.
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }
        // Visibility has to be reset here because a recycled cell may have been hidden for an
        // unknown app.
        convertView.setVisibility(View.VISIBLE);

        holder.iconView.loadImage(dataEngine.getIconFullUrl(((UPLifeAppItems) getItem(position)).getImageUrl()),
                R.drawable.ic_image_loading);
        holder.nameView.setText(items.get(position).getAppShowName());
        holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        return convertView;
    }
}
