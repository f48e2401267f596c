/*
 * Renders rows of the right filter column and colours one row's text yellow, chosen either by the
 * activity's state or by this adapter's own selectedPosition.
 */
package com.unionpay.activity.privilege;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.widget.UPTextView;

final class SecondLevelAdapter extends FilterBaseAdapter {
	/**
	 * When true, the yellow row follows the activity's first-level state and selectedChildIndex
	 * instead of this adapter's selectedPosition.
	 */
	boolean hasSelection;
	boolean showDivider;

	private SecondLevelAdapter(UPActivityPrivilegeList activity) {
		super(activity, (byte) 0);
		this.showDivider = false;
		this.hasSelection = false;
	}

	SecondLevelAdapter(UPActivityPrivilegeList activity, byte flag) {
		this(activity);
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		SecondLevelHolder holder;
		if (view == null) {
			view = View.inflate(this.activity, R.layout.cell_normal_privilege_type, null);
			holder = new SecondLevelHolder(this, (byte) 0);
			holder.nameView = (UPTextView) view.findViewById(R.id.tv_name);
			holder.dividerView = (ImageView) view.findViewById(R.id.iv_divider);
			// Applied only on inflation, so a recycled row keeps the divider state it was created
			// with.
			if (this.showDivider) {
				holder.dividerView.setVisibility(0);
			}
			view.setTag(holder);
		} else {
			holder = (SecondLevelHolder) view.getTag();
		}
		holder.nameView.setText(getFilterItem(index).getName());
		// With hasSelection, a row is yellow only while the first level's selectedIndex equals its
		// selectedPosition and the row is selectedChildIndex: with both at 1 and
		// selectedChildIndex 3, row 3 is yellow; once selectedPosition moves to 2, no row is.
		if ((this.hasSelection && this.activity.firstLevel.selectedIndex == this.activity.firstLevel.getSelectedPosition() && index == this.activity.selectedChildIndex) || (!this.hasSelection && index == selectedPosition)) {
			holder.nameView.setTextColor(this.activity.getResources().getColor(R.color.num_yellow));
		} else {
			holder.nameView.setTextColor(this.activity.getResources().getColor(R.color.black));
		}
		return view;
	}
}
