/*
 * Shows a city list in which each row has a tappable city name, and the first row of each category
 * also shows a category header. A DataSetObserver registered in the constructor rebuilds
 * categoryPositions whenever the data changes. That map goes from short category to the index
 * where the category starts. getView, getCategoryPosition and getCategories all read it, so it is
 * current only after a change notification. setCurrentCityCode stores a code and notifies, which
 * highlights the matching city and also triggers that rebuild.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPCityInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

import java.util.LinkedHashMap;
import java.util.Set;

public final class CityListAdapter extends BaseDataAdapter<UPCityInfo>{

	/**
	 * These hint texts are read once, when the class is initialised; getView compares the first
	 * row's name against them.
	 */
	public static final String notInCityListHint = LocalStrings.getString("text_not_in_city_list");
	public static final String cityNotLaunchedHint = LocalStrings.getString("text_city_not_launched");
	public static final String locationFailHint = LocalStrings.getString("text_location_city_fail");
	public static final String locatingHint = LocalStrings.getString("tip_locating");

	// 用于存放各个分类首次在数据列表中出现的position
	LinkedHashMap<String, Integer> categoryPositions = new LinkedHashMap<String, Integer>();
	/**
	 * Shared by every row's city-name view. The row's UPCityInfo is set as that view's tag, so the
	 * listener can tell which city was tapped.
	 */
	private View.OnClickListener clickListener;

	public CityListAdapter(Context context, View.OnClickListener listener) {
		super(context, R.layout.cell_city_item, (byte) 0);
		this.clickListener = listener;
		// dataSetObserver is declared further down, but field initialisers run before this
		// constructor body, so it is already non-null when registered.
		registerDataSetObserver(dataSetObserver);
	}
	
	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Rebuilds the map on every change. Items must be grouped by category: a
			// category that appears again after a different one overwrites its first position with
			// the later one.
			{
				categoryPositions.clear();

				String lastCategory = "";
				// For example, short categories A, A, B, B give {A=0, B=2}. The LinkedHashMap
				// keeps first-insertion order, and getCategories returns keys in that order.
				for (int i = 0; i < getCount(); i++) {
					String category = getItem(i).getShortCategory();
					if (!category.equalsIgnoreCase(lastCategory)) {
						categoryPositions.put(category, i);
					}
					lastCategory = category;
				}
			}
		}
	};
	
	/**
	 * category must be a key in the map. For any other value, get returns null and the unboxing to
	 * int throws NullPointerException.
	 */
	public int getCategoryPosition(String category) {
		return categoryPositions.get(category);
	}
	
	// 获得所有已存在的分类
	public String[] getCategories() {
		Set<String> keys = categoryPositions.keySet();
		return keys.toArray(new String[keys.size()]);
	}
	
	private String currentCityCode;

	public void setCurrentCityCode(String currentCityCode) {
		this.currentCityCode = currentCityCode;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		UPTextView tvCategory = (UPTextView) convertView.findViewById(R.id.tv_category);
		ImageView ivLineUp = (ImageView) convertView.findViewById(R.id.iv_line_up);
		ImageView ivLineDown = (ImageView) convertView.findViewById(R.id.iv_line_down);
		UPTextView tvCityName = (UPTextView) convertView.findViewById(R.id.tv_city_name);
		ImageView ivDivider = (ImageView) convertView.findViewById(R.id.iv_divider);
		UPCityInfo item = getItem(position);
		tvCategory.setText(item.getCategory());
		
		tvCityName.setText(item.getCityName());
		tvCityName.setTag(item);
		tvCityName.setOnClickListener(clickListener);
		
		// Only the first row, and only when its city code is empty, is checked against the hints.
		// locatingHint is shown in plain black, and a name matching no hint is shown in
		// text_yellow.
		if (position == 0 && TextUtils.isEmpty(item.getCityCode())) {
			if (!locatingHint.equals(item.getCityName())) {
				if (locationFailHint.equals(item.getCityName())) {
					SpannableStringBuilder builder = new SpannableStringBuilder(item.getCityName());
					ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ltblue));  
					// The ltblue span covers characters 8 to 12 (end exclusive), so the
					// location-failure text must be at least 12 characters long or setSpan throws.
					builder.setSpan(redSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
					tvCityName.setText(builder);
				} else if(item.getCityName().contains(notInCityListHint)) {
					String content = item.getCityName();
					SpannableStringBuilder builder = new SpannableStringBuilder(content);
					// lastIndexOf finds the hint's last occurrence, and the red span runs from
					// there to the end of the name. For example, a 10-character name ending in a
					// 4-character hint is coloured from index 6 to 10.
					int pos = item.getCityName().lastIndexOf(notInCityListHint);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_no_city));  
					builder.setSpan(redSpan, pos, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
					tvCityName.setText(builder);
				} else if (item.getCityName().contains(cityNotLaunchedHint)) {
					String content = item.getCityName();
					SpannableStringBuilder builder = new SpannableStringBuilder(content);
					int pos = item.getCityName().lastIndexOf(cityNotLaunchedHint);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red_no_city));  
					builder.setSpan(redSpan, pos, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
					tvCityName.setText(builder);
				} else {
					tvCityName.setTextColor(context.getResources().getColor(R.color.text_yellow));
				}
			} else {
				tvCityName.setTextColor(context.getResources().getColor(R.color.black));
			}
		} else {
			if (!TextUtils.isEmpty(currentCityCode) && currentCityCode.equals(item.getCityCode())) {
				tvCityName.setTextColor(context.getResources().getColor(R.color.text_yellow));
			} else {
				tvCityName.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		
		// only the first item of each category shows its header
		String category = item.getShortCategory();
		// Both branches set all four views because a passed-in convertView can be a reused row
		// showing the other state.
		if (position == categoryPositions.get(category)) {
			ivDivider.setVisibility(View.GONE);
			tvCategory.setVisibility(View.VISIBLE);
			ivLineUp.setVisibility(View.VISIBLE);
			ivLineDown.setVisibility(View.VISIBLE);
		} else {
			ivDivider.setVisibility(View.VISIBLE);
			tvCategory.setVisibility(View.GONE);
			ivLineUp.setVisibility(View.GONE);
			ivLineDown.setVisibility(View.GONE);
		}

		return convertView;
	}
}
