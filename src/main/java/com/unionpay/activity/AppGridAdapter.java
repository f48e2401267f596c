/*
 * Grid adapter that draws the parent activity's subApps list as cells with a name, an icon and an
 * optional badge. Recycled cells are reused through an AppViewHolder kept as the view's plain tag.
 * Each cell also stores its UPAppInfo under the layout-id tag key, so the activity's shared click
 * listener can tell which app was tapped.
 */
package com.unionpay.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class AppGridAdapter extends BaseAdapter {

    final UPActivityParentApp activity;

    public int getCount() {
	return activity.subApps.size();
    }

    /**
     * Returns no real item or id; the tapped app is read from the cell's keyed tag instead.
     */
    public Object getItem(int position) {
	return null;
    }

    public long getItemId(int position) {
	return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	AppViewHolder viewHolder;
	if (convertView == null) {
	    convertView = View.inflate(activity, R.layout.cell_life_shortcut, null);
	    viewHolder = new AppViewHolder(this);
	    viewHolder.nameView = (UPTextView) convertView.findViewById(R.id.tv_name);
	    viewHolder.iconView = (UPUrlImageView) convertView.findViewById(R.id.iv_icon);
	    viewHolder.badgeView = (UPUrlImageView) convertView.findViewById(R.id.iv_badge);
	    viewHolder.badgeView.configureAsBadge();
	    convertView.setOnClickListener(activity.itemClickListener);
	    convertView.setTag(viewHolder);
	    convertView.setBackgroundColor(Color.WHITE);
	} else {
	    viewHolder = (AppViewHolder) convertView.getTag();
	}
	UPAppInfo item = activity.subApps.get(position);
	// Set on every bind, not only on inflate, because a recycled cell must point at its new item
	// before it is clicked.
	convertView.setTag(R.layout.cell_life_shortcut, item);
	viewHolder.nameView.setText(item.getName());
	viewHolder.iconView.loadImage(activity.dataEngine.getIconFullUrl(item.getIconUrl()), R.drawable.ic_image_loading);
	if (item.isBadgeUrlValidate()) {
	    viewHolder.badgeView.setVisibility(View.VISIBLE);
	    // Uses 0 as the placeholder resource, unlike the icon's loading image.
	    viewHolder.badgeView.loadImage(activity.dataEngine.getIconFullUrl(item.getBadgeUrl()), 0);
	} else {
	    viewHolder.badgeView.setVisibility(View.GONE);
	}
	return convertView;
    }

    AppGridAdapter(final UPActivityParentApp parentApp) {
	this.activity = parentApp;
    }
}
