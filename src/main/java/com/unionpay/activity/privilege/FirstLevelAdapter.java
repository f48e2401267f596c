/*
 * Renders rows of the left filter column, where two positions are tracked separately. The row at
 * selectedPosition gets a white background with its divider hidden, and every other row gets the
 * filter background with its divider shown. Independently, the row at selectedIndex gets yellow
 * text and the rest get black text.
 */
package com.unionpay.activity.privilege;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.widget.UPTextView;

final class FirstLevelAdapter extends FilterBaseAdapter {
	/**
	 * Independent of selectedPosition, so the two can point at different rows.
	 */
	int selectedIndex;

	private FirstLevelAdapter(UPActivityPrivilegeList activity) {
		super(activity, (byte) 0);
	}

	FirstLevelAdapter(UPActivityPrivilegeList activity, byte flag) {
		this(activity);
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		FirstLevelHolder holder;
		// Only a fresh row is inflated and given a holder; a recycled row reuses the holder stored
		// in its tag.
		if (view == null) {
			view = View.inflate(this.activity, R.layout.cell_first_privilege_type, null);
			holder = new FirstLevelHolder(this, (byte) 0);
			holder.nameView = (UPTextView) view.findViewById(R.id.tv_name);
			holder.dividerView = (ImageView) view.findViewById(R.id.iv_divider);
			view.setTag(holder);
		} else {
			holder = (FirstLevelHolder) view.getTag();
		}
		if (index == selectedPosition) {
			view.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
			// 8 is View.GONE and 0 is View.VISIBLE.
			holder.dividerView.setVisibility(8);
		} else {
			view.setBackgroundColor(this.activity.getResources().getColor(R.color.bg_first_filter));
			holder.dividerView.setVisibility(0);
		}
		holder.nameView.setText(getFilterItem(index).getName());
		if (index == this.selectedIndex) {
			holder.nameView.setTextColor(this.activity.getResources().getColor(R.color.num_yellow));
		} else {
			holder.nameView.setTextColor(this.activity.getResources().getColor(R.color.black));
		}
		return view;
	}
}
