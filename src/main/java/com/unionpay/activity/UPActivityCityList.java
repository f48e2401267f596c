/*
 * Shows a city picker: a location row at index 0, then hot cities, then all cities grouped by
 * first letter, with a side bar for jumping and a search box for filtering. On create it starts
 * the shared location helper and sends request 33 for the city lists. A location fix then triggers
 * request 90, whose reply rewrites the location row and sets locateState. Each selection stores
 * the city in the helper and records the old and new names. It then opens the main page when
 * launched from the guide, or broadcasts com.unionpay.CITYCHANGE within this package, and
 * finishes.
 */
package com.unionpay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.unionpay.R;
import com.unionpay.adapter.CityFilterAdapter;
import com.unionpay.adapter.CityListAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.location.LocationHelper;
import com.unionpay.location.LocationListener;
import com.unionpay.network.model.UPCityInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPLocateCityReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPCityListRespParam;
import com.unionpay.network.model.resp.UPLocateCityRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.ItemActionListener;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPSideBar;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;
import java.util.List;

public class UPActivityCityList extends UPActivityBase
{
	/*
	 * 分类提示
	 */
	UPTextView categoryTip;

	UPSideBar sideBar;

	UPListView listView;

	/*
	 * 分类列表
	 */
	CityListAdapter cityAdapter;


	/*
	 * 搜索列表
	 */
	CityFilterAdapter searchAdapter;

	/*
	 * 定位的城市
	 */
	UPCityInfo locationCity = new UPCityInfo();

	/*
	 * 搜索关键字－－搜索城市的结果列表
	 */
	List<UPCityInfo> searchResults = new ArrayList<UPCityInfo>();

	/**
	 * Decides what a tap on the location row does: LOCATESUCESS selects the located city,
	 * LOCATEFAIL restarts locating, and any other state ignores the tap.
	 */
	LocationState locateState = LocationState.NONE;

	/**
	 * Set in onCreate. Every selection writes the chosen city into it, and its previous city name
	 * is recorded as the "from" value.
	 */
	LocationHelper locator;

	/*
	 * 为true是由引导页进入选择城市
	 */
	boolean fromGuide;

	/*
	 * UP搜索栏
	 */
	UPEditText searchBox;

	/*
	 * 获取的城市列表
	 */
	ArrayList<UPCityInfo> allCities = new ArrayList<UPCityInfo>();

	/**
	 * Hot cities from the request-33 reply. They are tagged with the hot-city category and added
	 * to cityAdapter ahead of allCities.
	 */
	private ArrayList<UPCityInfo> hotCities = new ArrayList<UPCityInfo>();

	/**
	 * Handles taps in the categorized list, where each row's tag must be its UPCityInfo. The
	 * location row is recognized by its category equalling the location-city string, ignoring
	 * case.
	 */
	private View.OnClickListener cityClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{
			final UPCityInfo info = (UPCityInfo) v.getTag();
			if (LocalStrings.getString("tip_location_city").equalsIgnoreCase(
					info.getCategory()))
			{
				switch (locateState)
				{
					case LOCATESUCESS:
						// A located city is accepted only with both a code and a name. The code is
						// set only when the request-90 reply carries a non-empty one.
						if (info.getCityCode() != null && info.getCityName() != null)
						{
							trackEventSimple("city_select",
									PayConstants.fromToKeys,
									new Object[] { locator.getCityName(), info.getCityName() });

							locator.setCurrentCity(info.getCityCode(), info.getCityName());
							if (fromGuide)
							{
								onScanPhoto();
							}
							else
							{
								Intent data = new Intent("com.unionpay.CITYCHANGE");
								data.putExtra("city", info);
								// Limiting the broadcast to this package keeps the chosen city
								// from reaching receivers in other apps.
								data.setPackage(getPackageName());
								sendBroadcast(data);
							}
							// overridePendingTransition must follow finish for the slide-out
							// animation to apply to this exit.
							finish();
							overridePendingTransition(R.anim.anim_still, R.anim.bottom_out);
						}
						break;
					case LOCATEFAIL:
						onCancel2();
						break;
					default:
						break;
				}
			}
			else
			{
				// Ordinary rows need no state check. This path calls finish without overriding the
				// transition, so the default exit animation plays.
				trackEventSimple("city_select", PayConstants.fromToKeys, new Object[] {
						locator.getCityName(),
						info.getCityName() });

				locator.setCurrentCity(info.getCityCode(), info.getCityName());
				if (fromGuide)
				{
					onScanPhoto();
				}
				else
				{
					Intent data = new Intent("com.unionpay.CITYCHANGE");
					data.putExtra("city", info);
					data.setPackage(getPackageName());
					sendBroadcast(data);
				}
				finish();
			}
		}
	};

	/**
	 * Handles taps in the search results with the same selection steps as an ordinary row, plus
	 * the slide-out transition.
	 */
	private View.OnClickListener searchClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{
			final UPCityInfo data = (UPCityInfo) v.getTag();
			trackEventSimple("city_select", PayConstants.fromToKeys,
					new Object[] { locator.getCityName(), data.getCityName() });

			locator.setCurrentCity(data.getCityCode(), data.getCityName());
			if (fromGuide)
			{
				onScanPhoto();
			}
			else
			{
				Intent intent = new Intent("com.unionpay.CITYCHANGE");
				intent.putExtra("city", data);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
			finish();
			overridePendingTransition(R.anim.anim_still, R.anim.bottom_out);
		}
	};

	/**
	 * Shown by listView whenever its adapter is empty or null, for example after a search with no
	 * matches.
	 */
	private View emptyView2;

	/**
	 * Message 0 detaches the location listener. It is posted from the failure callback, so the
	 * removal runs afterwards on the handler's thread, not inside that callback.
	 */
	private Handler.Callback handlerCallback = new Handler.Callback()
	{

		@Override
		public boolean handleMessage(final Message msg)
		{
			boolean result = false;
			switch (msg.what)
			{
				case 0:
					result = true;
					locator.removeLocationListener(locationListener);
					break;
				default:
					break;
			}
			return result;
		}
	};

	String address;

	LocationListener locationListener = new LocationListener()
	{

		@Override
		public void onLocationFailed()
		{
			// Failure state makes the next tap on the location row restart locating. Row 0 then
			// shows the failure text.
			locateState = LocationState.LOCATEFAIL;
			handler.sendEmptyMessage(0);
			locationCity.setCityName(LocalStrings.getString("text_location_city_fail"));
			cityAdapter.setItem(0, locationCity);

		}

		@Override
		public void onLocationSuccess(final AMapLocation location)
		{
			final String cityName = location.getCity();
			final Double latitude = location.getLatitude();
			final Double longitude = location.getLongitude();
			address = location.getAddress();
			// With an empty city name no request is sent. The state drops to NONE, so tapping the
			// location row does nothing.
			if (!TextUtils.isEmpty(cityName))
			{
				// Appends the city suffix unless the name already ends with it: with suffix S,
				// name N becomes NS, while NS stays NS.
				String tip = LocalStrings.getString("text_city_suffix");
				String fuzzyCityName = cityName;
				if (!TextUtils.isEmpty(cityName))
				{
					if (!cityName.endsWith(tip))
					{
						fuzzyCityName = cityName + tip;
					}
				}
				// Stores the coordinates in the shared helper as strings before asking the server
				// to match the city.
				locator.setLocation(latitude.toString(), longitude.toString());

				final UPLocateCityReqParam locateParam = new UPLocateCityReqParam(fuzzyCityName);
				UPRequest locateCityRequest = new UPRequest<UPLocateCityReqParam>(
						"region.locateCity", locateParam);
				// Id 90 routes the reply to the locate branch of onRequestResult and any failure
				// to onNavigateByAction.
				sendWalletRequestById(90,
						AppConfig.walletRequestUrl, locateCityRequest);
			} else {
                locateState = LocationState.NONE;
                locationCity.setCityName(LocalStrings.getString("text_location_city_fail"));
            }
		}
	};

	/**
	 * Built in a field initializer, so it uses the looper of the thread that constructs the
	 * activity, and message 0 is handled there.
	 */
	Handler handler = new Handler(handlerCallback);

	private EditTextWatcher searchTextWatcher = new EditTextWatcher()
	{

		@Override
		public void onTextChanging(final UPEditText editText, final CharSequence s,
				final int start, final int before, final int count)
		{
			// Only edits typed while the box has focus are tracked, so text set from code records
			// no search event.
			if(searchBox.hasFocus()&& searchBox.isUserInput())
			{
				trackEventName("city_search");
			}
		}

		@Override
		public void onTextChangedAt(final UPEditText editText, final CharSequence s,
				final int start, final int before, final int count)
		{
			// Spaces are removed before matching, so "a b" filters as "ab".
			String filter = s.toString();
			if (!TextUtils.isEmpty(filter))
			{
				filter = filter.replace(" ", "");
			}
			// An empty filter, including one made only of spaces, restores the full categorized
			// list and the side bar.
			if (TextUtils.isEmpty(filter))
			{
				searchResults.clear();
				searchAdapter.clear();
				listView.setAdapter(cityAdapter);
				sideBar.setVisibility(View.VISIBLE);
			}
			else
			{
				sideBar.setVisibility(View.GONE);
                searchResults.clear();
                searchAdapter.clear();

                // A city matches if its name contains the filter anywhere, or its English name
                // starts with the filter ignoring case; filter "sh" matches "Shanghai". Every
                // loaded city needs a non-null name and English name here.
                for (UPCityInfo city : allCities) {
                    if (city.getCityName().contains(filter) ||
                        city.getCityEnName().toUpperCase().startsWith(filter.toUpperCase()))
                    {
                        searchResults.add(city);
                    }
                }

				// With no matches the adapter is removed, so listView falls back to emptyView2.
				if (searchResults.size() > 0)
				{
					searchAdapter.addItems(searchResults);
					listView.setAdapter(searchAdapter);
				}
				else
				{
					listView.setAdapter(null);
				}

			}
		}

		@Override
		public void onTextEdited(final UPEditText editText, final Editable s)
		{
		}
	};

	/*
	 * 跳转到主页面
	 */
	void onScanPhoto()
	{
		// SINGLE_TOP with CLEAR_TOP reuses an existing UPActivityMain and closes the activities
		// above it, instead of stacking a new instance.
		final Intent intent = new Intent(this, UPActivityMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * The reply arrives in onRequestResult under id 33. A failure reaches onNavigateByAction,
	 * which shows the default load-failure view.
	 */
	private void onCancel()
	{
		UPRequest hotCityCodes = new UPRequest<UPWalletReqParam>("classification.cityList",
				new UPWalletReqParam());
		sendWalletRequestById(33,
				AppConfig.walletRequestUrl, hotCityCodes);
	}

	/*
	 * 重新获取位置信息
	 */
	void onCancel2()
	{
		// Resets row 0 to the locating text and re-attaches the listener before starting, because
		// a failure detaches it through message 0.
		locateState = LocationState.LOCATING;
		locationCity.setCityName(LocalStrings.getString("tip_locating"));
		cityAdapter.setItem(0, locationCity);
		locator.addLocationListener(locationListener);
		locator.startLocation();
	}

	/**
	 * Appends hot cities, then all cities, after the location row, then rebuilds the side bar from
	 * the adapter's categories.
	 */
	private void handleCityList(final UPCityListRespParam result)
	{
		showContent();
		hotCities.clear();
		for (UPCityInfo info : result.getHotCityList())
		{
			info.setCategory(LocalStrings.getString("tip_hot_city"));
			hotCities.add(info);
		}
		cityAdapter.addItems(hotCities);

		// 城市分类
		allCities.clear();
        UPCityInfo[] cityList = result.getCityList();
		for (UPCityInfo tempInfo : cityList)
		{
			// Each city's category is its upper-cased first letter, so "b" gives "B".
			// getFirstLetter must not be null.
			tempInfo.setCategory(tempInfo.getFirstLetter().toUpperCase());
			allCities.add(tempInfo);
		}
		cityAdapter.addItems(allCities);

		// Marks the helper's current city in the list.
		cityAdapter.setCurrentCityCode(locator.getCityCode());
		sideBar.setItems(cityAdapter.getCategories());
	}

	/**
	 * Like onBackPressed, this opens the main page before finishing, whether or not the list was
	 * opened from the guide.
	 */
	@Override
	protected void finishUnlessHold()
	{
		onScanPhoto();
		super.finishUnlessHold();
		overridePendingTransition(R.anim.anim_still, R.anim.bottom_out);
	}

	/**
	 * Routes replies by request id. When sendRequestSync returns null, the screen is left as it
	 * is.
	 */
	@Override
	protected void onRequestResult(final UPID uid, final String resp)
	{
		super.onRequestResult(uid, resp);
		switch (uid.getID())
		{
			case 33:
				UPCityListRespParam result = sendRequestSync(uid, resp,
						UPCityListRespParam.class);
				if (null != result)
				{
					handleCityList(result);
				}
				break;
			case 90:
				final UPLocateCityRespParam locateResult = sendRequestSync(uid, resp,
						UPLocateCityRespParam.class);
				if (null != locateResult)
				{
					// An unaccepted city still shows its name plus the not-in-list hint, but state
					// NONE makes the row ignore taps.
					if (locateResult.isValidIn())
					{
						locateState = LocationState.LOCATESUCESS;
						locationCity.setCityName(locateResult.getCityName());
						if (!TextUtils.isEmpty(locateResult.getCityCode()))
						{
							locationCity.setCityCode(locateResult.getCityCode());
						}
					}
					else
					{
						locateState = LocationState.NONE;
						locationCity.setCityName(locateResult.getCityName() + ",  "
								+ CityListAdapter.notInCityListHint);
					}
					cityAdapter.setItem(0, locationCity);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Id 33 shows the default load-failure view. Id 90 marks location as failed, so tapping row 0
	 * restarts locating.
	 */
	@Override
	protected void onNavigateByAction(final UPID reqId, final String actionId,
			final String label)
	{
		super.onNavigateByAction(reqId, actionId, label);
		switch (reqId.getID())
		{
			case 33:
				showLoadFailDefault();
				break;
			case 90:
				locateState = LocationState.LOCATEFAIL;
				locationCity.setCityName(LocalStrings.getString("text_location_city_fail"));
				cityAdapter.setItem(0, locationCity);
				break;
			default:
				break;
		}
	}

	/**
	 * Always re-requests the city list, and restarts location only if it had failed; a pending or
	 * successful fix is kept.
	 */
	@Override
	protected void onRetry()
	{
		super.onRetry();
		showLoadingWithColor(Color.WHITE);
		if (LocationState.LOCATEFAIL == locateState)
		{
			onCancel2();
		}
		onCancel();
	}

	@Override
	protected String getPageName()
	{
		return "MainCityView";
	}

	/**
	 * The main page is opened before super finishes this activity, so back always lands on it.
	 */
	@Override
	public void onBackPressed()
	{
		onScanPhoto();
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_still, R.anim.bottom_out);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);

		setLeftImage(getResources().getDrawable(R.drawable.btn_title_close));

		// Passes the application context, so the helper holds no reference to this activity.
		locator = LocationHelper.getInstance(this.getApplicationContext());
		// True only when the launching intent's which_activity extra equals UPActivityGuide's
		// class name, as openCityList sets it.
		fromGuide = UPActivityGuide.class
				.getName()
				.equals(this.getIntent().getStringExtra("which_activity"));

		setTitleText(LocalStrings.getString("tip_city_list"));

		searchBox = (UPEditText) findViewById(R.id.edit_search);
		searchBox.setBackgroundResource(R.drawable.bg_search_input);
		searchBox.setHint(LocalStrings.getString("hint_search_city"));
		searchBox.setInputType(1);
		searchBox.setImeAction(6);
		searchBox.addTextWatcher(searchTextWatcher);

		emptyView2 = findViewById(R.id.emptyview);

		listView = (UPListView) findViewById(R.id.list_city);
		listView.setEmptyView(emptyView2);

		categoryTip = (UPTextView) findViewById(R.id.tip_category);
		sideBar = (UPSideBar) findViewById(R.id.side_categroy);
		// onConfirmText scrolls to the first row of the tapped category and shows that text in
		// categoryTip. onConfirm hides the tip.
		sideBar.setOnSideBarListener(new ItemActionListener()
		{

			@Override
			public void onConfirm()
			{
				categoryTip.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onConfirmText(final String text)
			{
				int index = cityAdapter.getCategoryPosition(text);
				listView.setSelection(index);
				categoryTip.setText(text);
				categoryTip.setVisibility(View.VISIBLE);
			}
		});

		// locationCity is added before any list data, which is why every later update targets it
		// with setItem(0, ...).
		cityAdapter = new CityListAdapter(this, cityClickListener);
		listView.setAdapter(cityAdapter);
		locationCity.setCityName(LocalStrings.getString("tip_locating"));
		locationCity.setCategory(LocalStrings.getString("tip_location_city"));
		cityAdapter.addItem(locationCity);
		sideBar.setItems(cityAdapter.getCategories());
		searchAdapter = new CityFilterAdapter(this, searchClickListener);
		// Location and the city list start together, and each reply updates only its own part of
		// the adapter, in whatever order they arrive.
		showLoadingWithColor(Color.WHITE);
        onCancel2();
		onCancel();
	}

	@Override
	protected void onDestroy()
	{
		// The listener is detached in every state, since the app-wide helper outlives this
		// activity.
		if (locationListener != null)
		{
			locator.removeLocationListener(locationListener);
			locationListener = null;
		}
		super.onDestroy();
	}
}
