/*
 * Feeds a grid of app cells from the selection activity's selectionItems array, inflating
 * cell_main_top_app for new cells and caching their views in an AppGridHolder stored as the view
 * tag. The array is read afresh on every call, so a replaced array shows once the grid is
 * refreshed. A cell shows icon, name and optional badge only when the data engine knows the item's
 * app id; otherwise it is blanked.
 */
package com.unionpay.activity.selection;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.network.model.UPLifeAppItems;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class AppGridAdapter extends BaseAdapter {

	private AppGridAdapter(UPActivitySelection selection) {
		this.selection = selection;
	}

	/**
	 * The byte argument is ignored; this package-visible constructor only forwards to the private
	 * one.
	 */
	AppGridAdapter(UPActivitySelection selection, byte unused) {
		this(selection);
	}

	final UPActivitySelection selection;

	@Override
	public final int getCount() {
		// A null array counts as zero cells, so the grid stays empty until items arrive.
		return selection.selectionItems == null ? 0 : selection.selectionItems.length;
	}

	@Override
	public final Object getItem(int position) {
		// getItem returns null and getItemId 0 for every position, so code that needs the item
		// must read selectionItems by position.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		AppGridHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(selection, (R.layout.cell_main_top_app), null);
			holder = new AppGridHolder(this, (byte) 0);
			holder.titleView = (UPTextView) convertView
					.findViewById(R.id.tv_app_name);
			holder.iconView = (UPUrlImageView) convertView
					.findViewById(R.id.iv_app_icon);
			holder.badgeView = (UPUrlImageView) convertView
					.findViewById(R.id.iv_app_badge);
			// Badge configuration is applied once at inflation, since a recycled cell keeps it.
			holder.badgeView.configureAsBadge();
			convertView.setTag(holder);
		} else {
			holder = (AppGridHolder) convertView.getTag();
		}
		int itemCount = getCount();
		// Positions at or past the current count skip binding and return the view as it is.
		if (position < itemCount) {
			UPLifeAppItems item = selection.selectionItems[position];

			// Apps not found by the data engine show an empty cell.
			if (selection.dataEngine.getAppInfo(item.getAppId()) != null) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.loadImage(selection.dataEngine.getIconFullUrl(item.getImageUrl()),
										R.drawable.ic_image_loading);
				holder.titleView.setText(item.getAppShowName());
				// Recycled cells carry the previous item's state, so every branch sets visibility
				// explicitly; TextUtils.isEmpty treats a null badge URL as empty and hides the
				// badge.
				if (!TextUtils.isEmpty(item.getBadgeUrl())) {
					holder.badgeView.setVisibility(View.VISIBLE);
					holder.badgeView.loadImage(selection.dataEngine.getIconFullUrl(item.getBadgeUrl()),
											R.drawable.transparent);
				} else {
					holder.badgeView.setVisibility(View.GONE);
				}
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so a blank cell still takes
				// up the same room as a filled one.
				holder.iconView.setVisibility(View.INVISIBLE);
				holder.titleView.setText("");
				holder.badgeView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
