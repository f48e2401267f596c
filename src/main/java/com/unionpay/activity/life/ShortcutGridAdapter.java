/*
 * Feeds the draggable shortcut grid on the life screen with the apps from the base adapter,
 * followed by one extra cell that opens the full app list. A drag that ends among the apps is
 * mirrored into the activity's shortcutStore and saved through the data engine, so the stored
 * order follows the grid. Only apps whose UPAppInfo allows deletion may be dragged or show a
 * delete button, and the button shows only in edit mode. The first shortcut cell drawn sets the
 * activity's pendingState to its measured height, which the add cell then takes so both cell kinds
 * line up.
 */
package com.unionpay.activity.life;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPLifeAppItems;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class ShortcutGridAdapter extends org.askerov.dynamicgrid.BaseDynamicGridAdapter {

	final UPActivityLife life;

	protected ShortcutGridAdapter(UPActivityLife context,
			Context actual) {
		super(actual);
		this.life = context;
	}

	@Override
	public void reorderItems(int from, int to) {
		// A drop onto the trailing add cell (to equal to the item count) leaves the stored order
		// unchanged; any other move is mirrored into shortcutStore, between the same apps, and saved.
		if (to < super.getCount()) {
			// Indexes are looked up before super.reorderItems moves the grid's own list, so from
			// and to still name the apps at their old places.
			life.shortcutStore.move(storedIndex(from), storedIndex(to));
			life.shortcutStore.updateSyncTime();
			life.dataEngine.saveData(UPDataEngine$LocalDataType.SHORTCUTS, life.shortcutStore);
		}
		super.reorderItems(from, to);
	}

	/** Where the app of a cell stands in shortcutStore, which also holds apps the grid leaves out. */
	private int storedIndex(int position) {
		// Expects the app to be in shortcutStore; the search walks from index 0 and stops at the
		// first entry with the same id.
		String id = ((UPLifeAppItems) getItem(position)).getAppId();
		int index = 0;
		while (!id.equals(life.shortcutStore.get(index).getID())) {
			index++;
		}
		return index;
	}

	/** Whether the user may remove the app from the grid. */
	private boolean deletable(Object item) {
		// A null item, as for the add cell, counts as not deletable.
		UPAppInfo info = item == null ? null : life.dataEngine.getAppInfo(((UPLifeAppItems) item).getAppId());
		return info != null && info.canDelete();
	}

	// Reports whether the app at the position, offset by the grid's a() value times 3, can be deleted
	@Override
	public final boolean canReorder(int position) {
		// Shifts the position back by three cells per header row before reading the item.
		return deletable(getItem(position - 3 * life.gridView.getHeaderRowCount()));
	}

	@Override
	public int getItemViewType(int position) {
		// The position just past the last app is the add cell; with 5 apps, positions 0 to 4 are
		// type 0 and position 5 is type 1.
		if (position == super.getCount())
			return 1;
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/** The apps and, after them, the cell that opens all apps. */
	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			return super.getItem(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			return super.getItemId(position);
		} else {
			// Fixed id for the add cell.
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			ShortcutViewHolder holder = null;
			// Below API 11 a recycled view is never reused, and a fresh cell is always inflated.
			if (null == convertView || Build.VERSION.SDK_INT < 11) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.cell_life_shortcut, null);
				holder = new ShortcutViewHolder(this);
				holder.title  = (UPTextView) convertView
						.findViewById(R.id.tv_name);
				holder.icon = (UPUrlImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.badge = (UPUrlImageView) convertView
						.findViewById(R.id.iv_badge);
				holder.badge.configureAsBadge();
				holder.delete = (ImageView) convertView
						.findViewById(R.id.iv_del);
				holder.delete.setOnClickListener(life.cellClickListener);
				holder.container = convertView.findViewById(R.id.view_container);
				convertView.setOnClickListener(life.itemClickListener);
				convertView.setOnLongClickListener(life.itemLongClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ShortcutViewHolder) convertView.getTag();
			}
			// -1 means no cell height is known yet, and the first measured shortcut cell supplies
			// it.
			if (-1 == life.pendingState) {
				UPUtils.measureView(convertView);
				life.pendingState = convertView.getMeasuredHeight();
			}
			// Both tags carry the position so the shared click listeners can tell which cell was
			// tapped.
			holder.delete.setTag(position);
			UPLifeAppItems item = (UPLifeAppItems) getItem(position);
			convertView.setTag(R.layout.cell_life_shortcut, position);
			holder.delete.setVisibility(life.gridView.isEditMode() && deletable(item) ? View.VISIBLE : View.GONE);
			holder.title.setText(item.getAppShowName());
			holder.icon.loadImage(
					life.dataEngine.getIconFullUrl(item.getImageUrl()),
					R.drawable.ic_image_loading);
			if (!TextUtils.isEmpty(item.getBadgeUrl())) {
				holder.badge.setVisibility(View.VISIBLE);
				holder.badge.loadImage(
						life.dataEngine.getIconFullUrl(item.getBadgeUrl()),
						R.drawable.transparent);
			} else {
				holder.badge.setVisibility(View.GONE);
			}

		} else {
			if (null == convertView) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.cell_life_add, null);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						life.startActivity(new Intent(life,
								UPActivityAllApp.class));
					}
				});
			}
			// Until a shortcut cell has been measured, the add cell keeps its inflated size.
			if(-1 != life.pendingState){
			    convertView.setLayoutParams(new AbsListView.LayoutParams(
				    	AbsListView.LayoutParams.MATCH_PARENT, life.pendingState));
			}
		}
		return convertView;
	}

}
