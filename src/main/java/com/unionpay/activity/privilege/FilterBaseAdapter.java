/*
 * Base list adapter over an array of filter items that tracks one selected row, with -1 meaning
 * none is selected.
 */
package com.unionpay.activity.privilege;

import android.widget.BaseAdapter;

import com.unionpay.network.model.UPPrivilegeFilterItem;

abstract class FilterBaseAdapter extends BaseAdapter {
	final UPActivityPrivilegeList activity;
	/**
	 * May be null; getCount then reports 0, but getFilterItem reads its length, so items must be
	 * set before any row is fetched.
	 */
	protected UPPrivilegeFilterItem[] items;
	protected int selectedPosition;

	private FilterBaseAdapter(UPActivityPrivilegeList activity) {
		this.selectedPosition = -1;
		this.activity = activity;
	}

	/**
	 * The byte argument is never read; this only delegates to the private constructor.
	 */
	FilterBaseAdapter(UPActivityPrivilegeList activity, byte flag) {
		this(activity);
	}

	public final int getSelectedPosition() {
		return this.selectedPosition;
	}

	/**
	 * Returns null for any position outside the array, so getSelectedItem yields null while
	 * selectedPosition is still -1.
	 */
	public final UPPrivilegeFilterItem getFilterItem(int position) {
		if (position < 0 || position >= this.items.length) {
			return null;
		}
		return this.items[position];
	}

	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.length;
	}

	public final UPPrivilegeFilterItem getSelectedItem() {
		return getFilterItem(this.selectedPosition);
	}

	@Override
	public Object getItem(int position) {
		return getFilterItem(position);
	}

	/**
	 * Always 0; rows carry no stable ids.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
}
