/*
 * Lets the user pick a city from the list passed in the "areas" extra and returns the choice as an
 * "area" result. onCreate turns each UPAreaInfo into a UPCityInfo grouped under the upper-cased
 * first pinyin letter. It puts a located-city entry at adapter position 0, then starts location
 * through onCancel2. The location listener rewrites that row-0 entry, and a tap on a row returns
 * the city, retries location or is ignored. Typing in the search box swaps in a filtered adapter
 * and hides the side bar, and clearing the text restores the full list.
 */
package com.unionpay.activity.life.payment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.location.AMapLocation;
import com.unionpay.R;
import com.unionpay.adapter.CityFilterAdapter;
import com.unionpay.adapter.CityListAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.location.LocationHelper;
import com.unionpay.location.LocationListener;
import com.unionpay.network.model.UPAreaInfo;
import com.unionpay.network.model.UPCityInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.ItemActionListener;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPSideBar;
import com.unionpay.widget.UPTextView;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UPActivityPayCityList extends UPActivityBase {
	private UPEditText searchEditText;
	UPListView listView;
	UPTextView categoryTip;
	CityListAdapter cityAdapter;
	CityFilterAdapter searchAdapter;
	UPSideBar sideBar;
	List<UPCityInfo> searchResults = new ArrayList<UPCityInfo>();
	private String cityName;
	private String cityCode;
	private List<UPAreaInfo> areas = null;
	/**
	 * One shared entry kept at adapter position 0; onCancel2 and the location listener change it
	 * in place and re-set it at index 0 rather than adding a new row.
	 */
	UPCityInfo locatedCity = new UPCityInfo();
	/**
	 * Full converted list; both the location match and the search filter scan it in this order, so
	 * the first matching city wins.
	 */
	ArrayList<UPCityInfo> cities = new ArrayList<UPCityInfo>();
	private LocationHelper locationManager;
	private View emptyView;

	private LocationListener locationListener = new CityLocationListener(this);

	private View.OnClickListener onCityClickListener = new CityClickListener(this);

	private View.OnClickListener onAreaClickListener = new AreaClickListener(this);

	private EditTextWatcher searchWatcher = new SearchTextWatcher(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_pay_city_list);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		// getExtras() and the list are dereferenced without checks, so the starting intent must
		// carry a non-null "areas" list.
		areas = (List<UPAreaInfo>) getIntent().getExtras().getSerializable("areas");
		cityName = getIntent().getStringExtra("cityName");
		cityCode = getIntent().getStringExtra("cityCode");
		setTitleText(LocalStrings.getString("tip_city_list"));

		searchEditText = (UPEditText) findViewById(R.id.edit_search);
		searchEditText.setBackgroundResource(R.drawable.bg_search_input);
		searchEditText.setHint(LocalStrings.getString("hint_search_city"));
		searchEditText.setInputType(1);
		searchEditText.setImeAction(6);
		searchEditText.addTextWatcher(searchWatcher);
		emptyView = findViewById(R.id.emptyview);
		listView = (UPListView) findViewById(R.id.list_city);
		listView.setEmptyView(emptyView);
		categoryTip = (UPTextView) findViewById(R.id.tip_category);
		sideBar = (UPSideBar) findViewById(R.id.side_categroy);
		sideBar.setOnSideBarListener(new SideBarListener(this));

		cityAdapter = new CityListAdapter(this, onCityClickListener);
		listView.setAdapter(cityAdapter);

		locatedCity.setCityName(LocalStrings.getString("tip_locating"));
		locatedCity.setCategory(LocalStrings.getString("tip_location_city"));
		// Added before any city so that it sits at index 0, which every later setItem(0, ...)
		// relies on.
		cityAdapter.addItem(locatedCity);
		// The side bar is refreshed after each addition so its letters match the adapter's current
		// categories.
		sideBar.setItems(cityAdapter.getCategories());

		searchAdapter = new CityFilterAdapter(this, onAreaClickListener);
		cities.clear();
		for (int i = 0; i < areas.size(); i++) {
			UPAreaInfo ui =  areas.get(i);
			UPCityInfo city = new UPCityInfo();
			city.setCityName(ui.getName());
			city.setCityCode(ui.getCode());
			city.setCityEnName(ui.getPinyin());
			// The category comes from the pinyin, not the display name, so a pinyin such as
			// "beijing" gives first letter "b" and category "B"; substring(0, 1) needs a non-empty
			// pinyin.
			city.setFirstLetter(areas.get(i).getPinyin().substring(0, 1));
			city.setCategory(city.getFirstLetter().toUpperCase());
			cities.add(city);
		}

		cityAdapter.addItems(UPActivityPayCityList.this.cities);
		sideBar.setItems(cityAdapter.getCategories());

		// Location starts only after the adapter holds the placeholder row it will update.
		onCancel2();
	}

	/**
	 * Resets row 0 to the "locating" text and registers the listener and starts location; it runs
	 * from onCreate and again when the user taps a row whose name shows the failure hint.
	 */
	final void onCancel2() {
		if (locationManager == null) {
			locationManager = LocationHelper.getInstance(getApplicationContext());
		}

		locatedCity.setCityName(LocalStrings.getString("tip_locating"));
		cityAdapter.setItem(0, locatedCity);

		locationManager.addLocationListener(locationListener);
		locationManager.startLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Hides the soft keyboard left open by the search box when the page leaves the foreground;
		// it is skipped when nothing has focus, since there is no window token to use.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null && getCurrentFocus() != null) {
			im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected final String getPageName() {
		return "MainCityView";
	}

	static final class AreaClickListener implements View.OnClickListener {
		final UPActivityPayCityList activity;

		AreaClickListener(UPActivityPayCityList activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View view) {
			// Search results hold only real cities, so no hint check is needed; the city's code,
			// name and pinyin are copied into a UPAreaInfo returned under "area".
			UPCityInfo city = (UPCityInfo) view.getTag();
			UPAreaInfo area = new UPAreaInfo();
			area.setCode(city.getCityCode());
			area.setName(city.getCityName());
			area.setPinyin(city.getCityEnName() );

			Intent intent = new Intent();
			intent.putExtra("area", area);
			this.activity.setResult(UPActivityBase.RESULT_OK, intent);
			activity.finish();
		}
	}

	static final class CityClickListener implements View.OnClickListener {
		final UPActivityPayCityList activity;

		CityClickListener(UPActivityPayCityList activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View view) {
			UPCityInfo city = (UPCityInfo) view.getTag();
			// The choice rests on the shown name: row 0 carries hint text while locating or when
			// the located city is not in the list, so those taps do nothing; a name holding
			// locationFailHint restarts location; any other row is returned like a search hit.
			if (city.getCityName().contains(CityListAdapter.notInCityListHint)
					|| city.getCityName().contains(CityListAdapter.locatingHint)) {
				// not selectable
			} else if (city.getCityName().contains(CityListAdapter.locationFailHint)) {
				this.activity.onCancel2();
			} else {
				UPAreaInfo area = new UPAreaInfo();
				area.setCode(city.getCityCode());
				area.setName(city.getCityName());
				area.setPinyin(city.getCityEnName() );

				Intent intent = new Intent();
				intent.putExtra("area", area);
				this.activity.setResult(UPActivityBase.RESULT_OK, intent);
				activity.finish();
			}
		}
	}

	static final class CityLocationListener implements LocationListener{
		final UPActivityPayCityList activity;

		CityLocationListener(UPActivityPayCityList activity) {
			this.activity = activity;
		}

		@Override
		public final void onLocationFailed() {
			this.activity.locatedCity.setCityName(LocalStrings.getString("text_location_city_fail"));
			this.activity.cityAdapter.setItem(0, this.activity.locatedCity);
		}

		@Override
		public final void onLocationSuccess(AMapLocation aMapLocation) {
			// A list city matches when the located name contains it, so a located "Hangzhou City"
			// matches "Hangzhou"; an empty name counts as a failure.
			String city = aMapLocation.getCity();
			if (!TextUtils.isEmpty(city)) {
				boolean found = false;
				for (UPCityInfo ui : this.activity.cities) {
					if (city.contains(ui.getCityName())) {
						this.activity.locatedCity.setCityCode(ui.getCityCode());
						this.activity.locatedCity.setCityName(ui.getCityName());
						found = true;
						break;
					}
				}
				if (!found) {
					// Appending notInCityListHint makes CityClickListener ignore this row; the
					// city code set by any earlier match is left as it was.
					this.activity.locatedCity.setCityName(city + ",  "+CityListAdapter.notInCityListHint);
				}
			} else {
				this.activity.locatedCity.setCityName(LocalStrings.getString("text_location_city_fail"));
			}

			// Re-setting index 0 is what makes the adapter show the changed entry.
			this.activity.cityAdapter.setItem(0, this.activity.locatedCity);
		}
	}

	static final class SearchTextWatcher implements EditTextWatcher
	{
		final UPActivityPayCityList activity;

		SearchTextWatcher(UPActivityPayCityList activity) {
			this.activity = activity;
		}

		@Override
		public final void onTextEdited(UPEditText et, Editable editable) {
		}

		@Override
		public final void onTextChangedAt(UPEditText et, CharSequence charSequence, int start, int before, int count) {
			// Empty text restores the full adapter and side bar. Otherwise a city matches on a
			// case-sensitive name prefix or a case-insensitive pinyin prefix, so "BEI" matches
			// pinyin "beijing".
			String text = charSequence.toString();
			if (TextUtils.isEmpty(text)) {
				this.activity.searchResults.clear();
				this.activity.searchAdapter.clear();
				this.activity.listView.setAdapter(this.activity.cityAdapter);
				this.activity.sideBar.setVisibility(View.VISIBLE);
			} else {
				this.activity.sideBar.setVisibility(View.GONE);
				this.activity.searchResults.clear();
				this.activity.searchAdapter.clear();
				for (UPCityInfo ui : this.activity.cities) {
					if (ui.getCityName().startsWith(text) || ui.getCityEnName().toUpperCase().startsWith(text.toUpperCase())) {
						this.activity.searchResults.add(ui);
					}
				}
				if (this.activity.searchResults.size() > 0) {
					this.activity.searchAdapter.addItems(this.activity.searchResults);
					this.activity.listView.setAdapter(this.activity.searchAdapter);
				} else {
					// With no adapter the list shows emptyView.
					this.activity.listView.setAdapter(null);
				}
			}
		}

		@Override
		public final void onTextChanging(UPEditText et, CharSequence charSequence, int start, int before, int count) {
		}
	}

	static final class SideBarListener implements ItemActionListener {
		final UPActivityPayCityList activity;

		SideBarListener(UPActivityPayCityList activity) {
			this.activity = activity;
		}

		@Override
		public final void onConfirm() {
			this.activity.categoryTip.setVisibility(View.INVISIBLE);
		}

		@Override
		public final void onConfirmText(String s) {
			// Jumps the list to the first position of the touched letter's category and shows the
			// letter in the tip; onConfirm hides the tip again.
			int pos = this.activity.cityAdapter.getCategoryPosition(s);
			this.activity.listView.setSelection(pos);
			this.activity.categoryTip.setText(s);
			this.activity.categoryTip.setVisibility(View.VISIBLE);
		}
	}
}
