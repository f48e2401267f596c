/*
 * Supplies rows for a transaction-type list, one per entry of the activity's names array, each
 * showing the icon at the same index of the static icons array. The row count comes from names
 * alone, so icons must have at least as many entries.
 */
package com.unionpay.activity.life.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.widget.UPTextView;

final class TransTypeAdapter extends BaseAdapter {
	final UPActivityTransType activity;

	TransTypeAdapter(UPActivityTransType activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return this.activity.names.length;
	}

	@Override
	public final Object getItem(int position) {
		// No item object or stable ID is offered; callers identify a row by its position only.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated with no parent and reused when Android passes a recycled view.
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.cell_trans_type, null);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(UPActivityTransType.icons[position]);
		((UPTextView) convertView.findViewById(R.id.name)).setText(this.activity.names[position]);
		// the last row has no divider below it
		if (position == getCount() - 1) {
			// The value 8 is View.GONE, so the divider takes up no space.
			convertView.findViewById(R.id.divide).setVisibility(8);
		}
		return convertView;
	}
}
