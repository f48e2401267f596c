/*
 * Backs a list of apps held in the activity's items list, drawing each row with a checkbox that
 * the user toggles by tapping the row. Each row's views are found once and cached in an
 * AppViewHolder kept in the view tag, and every bind refills the name, icon and check state from
 * the AppItem at that position. Selection lives in each item's selected flag, which the row click
 * flips and the shared selectListener on the checkbox observes.
 */
package com.unionpay.activity.life;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.widget.UPCheckBox;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

public final class AllAppAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final UPActivityAllApp activity;

	public AllAppAdapter(UPActivityAllApp activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		AppItem appItem = (AppItem) activity.items.get(position);
		// Entries whose appId is "-1" cannot be clicked or selected.
		if ("-1".equals(appItem.appId))
			return false;
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder = null;
		if (null == convertView) {
			holder = new AppViewHolder(activity);
			convertView = inflater.inflate(R.layout.cell_all_app_item, null);
			holder.icon = (UPUrlImageView) convertView.findViewById(R.id.app_icon);
			holder.checkBox = (UPCheckBox) convertView.findViewById(R.id.check_add);
			holder.badge = (ImageView) convertView.findViewById(R.id.check_disable);
			// The listener is attached once per inflated row, and the tag set on each bind tells
			// it which position the checkbox currently shows.
			holder.checkBox.setCheckChangeListener(activity.selectListener);
			holder.name = (UPTextView) convertView.findViewById(R.id.app_title);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		final AppItem item = (AppItem) activity.items.get(position);
		holder.name.setText(item.title);
		holder.checkBox.setTag(position);
		holder.icon.loadImage(item.iconUrl, R.drawable.ic_image_loading);
		final UPCheckBox box = holder.checkBox;
		// The checkbox ignores touches itself, so taps reach the row listener below, the only
		// place that changes selection.
		holder.checkBox.setClickable(false);
		// Items the user may not delete get the disabled badge in place of the checkbox and a gray
		// row.
		if (!item.deletable) {
			holder.badge.setBackgroundResource(R.drawable.checked_icon_disable);
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.badge.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(activity.getResources().getColor(
					R.color.bg_add_app_gray));
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.badge.setVisibility(View.INVISIBLE);
			holder.checkBox.setChecked(item.selected);
			holder.checkBox.setBackgroundResource(R.drawable.btn_checkbox);
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}
		// A new listener on each bind captures this item, so a recycled row always toggles the
		// item it now shows; non-deletable items ignore the tap.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.deletable) {
					item.selected = !item.selected;
					box.setChecked(item.selected);
				}
			}
		});
		return convertView;
	}
}
