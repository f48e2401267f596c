/*
 * Shows a filterable, paged list of coupon bills for one city. On creation it sends two lookups,
 * merchant types (id 30, through onCancel) and business areas (id 31, through loadBizAreas).
 * onRequestResult fills the category, type and area adapters, and once both lookups have loaded,
 * updateTabTitles labels the three tabs and requests the first bill page (id 32). Tab picks,
 * scrolling, retries and a returned detail page all end in loadBills, which reads the selected
 * position of each of the four adapters and the shared currentPage. A city change reloads both
 * lookups behind a progress dialog.
 */
package com.unionpay.activity.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.SpecialMapDecor;
import com.unionpay.R;
import com.unionpay.activity.UPActivityCityList;
import com.unionpay.activity.hce.UPActivityCards;
import com.unionpay.adapter.BizAreaAdapter;
import com.unionpay.adapter.CouponBillAdapter;
import com.unionpay.adapter.MerchantTypeAdapter;
import com.unionpay.adapter.MerchantTypeAdapter2;
import com.unionpay.adapter.WalletSortTypeAdapter;
import com.unionpay.base.ExitConfirmHelper;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPBill;
import com.unionpay.network.model.UPBizArea;
import com.unionpay.network.model.UPCityInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPMerchantType;
import com.unionpay.network.model.UPWalletSortType;
import com.unionpay.network.model.req.UPBillListReqParam;
import com.unionpay.network.model.req.UPBizAreaListReqParam;
import com.unionpay.network.model.req.UPMerchantTypeListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPBillListRespParam;
import com.unionpay.network.model.resp.UPBizAreaListRespParam;
import com.unionpay.network.model.resp.UPMerchantTypeListRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.EditFormatListener;
import com.unionpay.widget.UPTabListView;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPTwoLevelList;
import com.unionpay.widget.WheelCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class UPActivityCoupon extends UPActivityBase implements WheelCallback {
	UPTabListView tabListView;

	private UPTwoLevelList twoLevelList;
	MerchantTypeAdapter2 categoryAdapter;
	MerchantTypeAdapter typeAdapter;
	private BizAreaAdapter bizAreaAdapter;
	private WalletSortTypeAdapter sortAdapter;
	private CouponBillAdapter billAdapter;

	/**
	 * Defaults only; onCreate overwrites both with the location helper's city.
	 */
	private String cityCode = LocalStrings.getString("default_city_code");
	private String cityName = LocalStrings.getString("default_city_name");
	private String keyword;
	private String merchantName;
	/**
	 * Sent as a string in every bill request; no shown code changes it from 0.
	 */
	private int filterStatus = 0;
	/**
	 * Load states: -1 not started, 0 in flight, 1 loaded, 2 failed. updateTabTitles waits until
	 * both lookups are 1, and onRetry re-sends only the lookups that are 2.
	 */
	private int typeLoadState = -1;
	private int bizAreaLoadState = -1;
	int billLoadState = -1;
	/**
	 * Second-level position chosen within the highlighted category; selectCategory restores it
	 * whenever that category is shown again.
	 */
	int selectedTypeIndex = -1;
	/**
	 * Last page number reported by the server; loadBills asks for currentPage + 1, so resetting to
	 * 0 requests page 1.
	 */
	int currentPage = 0;
	/**
	 * Set by switchCity so that the progress dialog closes once neither lookup is still in flight.
	 */
	private boolean needReset = false;

	private LocationHelper locator;
	/**
	 * Id of the most recent request; each loader overwrites it.
	 */
	private UPID pendingId;
	private ExitConfirmHelper exitGuard = new ExitConfirmHelper();
	/**
	 * Taken from the "params" intent extra. When present the screen runs embedded: back icon
	 * instead of city, plain finish and back, and the map is attached to every bill request.
	 */
	private HashMap<String, Object> extraParams;

	private EditFormatListener twoLevelListener = new EditFormatListener() {
		@Override
		public final void onFormatStart(int position) {
			// The category being browsed becomes the committed (highlighted) one, and the tapped
			// type becomes the selection.
			tabListView.showLoading();
			int categoryPos = categoryAdapter.getSelectedPosition();

			// keep the first level category and select the second level one
			categoryAdapter.setHighlightedPosition(categoryPos);
			selectedTypeIndex = position;
			typeAdapter.setSelectedPosition(position);

			// Tab 0 now shows the chosen type's name.
			tabListView.reselectTab(0);
			tabListView.setTabText(0,
					typeAdapter.getItem(position).getTypeName());
			int state = billLoadState;
			// Restarts paging so the filtered list begins at page 1.
			currentPage = 0;
			loadBills(false);
		}

		// Browsing a category only; the highlight and selectedTypeIndex stay, so the type list
		// shows no selection unless this is the highlighted category.
		@Override
		public final void onFormatEnd(int position) {
			// select the first level category
			selectCategory(position);
		}
	};

	/**
	 * receives city change broadcasts
	 */
	private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// A missing extra or one that is not a UPCityInfo is ignored; the cast failure is
			// caught and the receiver returns.
			String action = intent.getAction();
			if ("com.unionpay.CITYCHANGE".equals(action)) {
				dismissDialogs();
				UPCityInfo city;
				try {
					city = (UPCityInfo) intent
							.getSerializableExtra("city");
					if (city == null) {
						return;
					}
				} catch (Exception e) {
					return;
				}
				switchCity(city);
			}

		}

	};

	/**
	 * Codes compare case-insensitively, so reselecting the same city does nothing. Otherwise both
	 * lookups are re-sent; the bill list reloads through updateTabTitles once both succeed.
	 */
	private void switchCity(UPCityInfo city) {
		if (!city.getCityCode().equalsIgnoreCase(cityCode)) {
			cityCode = city.getCityCode();
			cityName = city.getCityName();
			setLeftButtonText(cityName);
			if (billLoadState == 0) {
				int lastTime = billLoadState;
			}
			needReset = true;
			showProgressDialog(LocalStrings.getString("tip_switching"));
			UPLog.e("coupon show loading");
			onCancel();
			loadBizAreas();
			// Set before either response can arrive, so the bill request from updateTabTitles asks
			// for page 1.
			currentPage = 0;
		}
	}

	/**
	 * Marks the bill load in flight, then resyncs the type list to the highlighted category so a
	 * category that was browsed but not committed is discarded. Codes come from each adapter's
	 * selected position; page size is 10 and the page is currentPage + 1, e.g. currentPage 2 asks
	 * for page 3. The flag rides in the UPID data and decides the failure handling in both result
	 * callbacks.
	 */
	private void loadBills(boolean showTipIfFailed) {
		billLoadState = 0;

		selectCategory(categoryAdapter.getHighlightedPosition());
		String mccCategory = categoryAdapter
				.getItem(categoryAdapter.getSelectedPosition()).getTypeCode();
		String mcc = typeAdapter.getItem(typeAdapter.getSelectedPosition())
				.getTypeCode();
		String bizAreaCode = bizAreaAdapter
				.getItem(bizAreaAdapter.getSelectedPosition()).getBizAreaCode();
		String sortType = sortAdapter.getItem(sortAdapter.getSelectedPosition())
				.getSortTypeCode();

		String longitude = null;
		String latitude = null;
		// Only sort code "2" sends the location helper's coordinates; every other code sends null
		// latitude and longitude.
		if ("2".equals(sortType)) {
			longitude = locator.getLongitude();
			latitude = locator.getLatitude();
		}

		// Extra parameters are wrapped only in embedded mode; otherwise the request carries null.
		SpecialMapDecor reqExtra = null;
		if (extraParams != null) {
			reqExtra = new SpecialMapDecor(extraParams);
		}
		UPBillListReqParam param = new UPBillListReqParam(currentPage + 1, 10,
				cityCode, String.valueOf(filterStatus), sortType, bizAreaCode,
				mccCategory, mcc, latitude, longitude, null, null, null,
				keyword, merchantName, null, reqExtra);
		pendingId = new UPID(32,
				Boolean.valueOf(showTipIfFailed));
		UPRequest req = new UPRequest("payBill.allBillList", param);
		sendWalletRequest(pendingId, AppConfig.walletRequestUrl, req);
	}

	/**
	 * Rebuilds the type list for a category. Position 0 is the synthetic category built in
	 * onRequestResult, whose type list already holds its single entry. Any other category gets an
	 * "all <name>" entry with no type code first, shifting real types by one: a category with 3
	 * types yields 4 rows.
	 */
	private void selectCategory(int position) {
		categoryAdapter.setSelectedPosition(position);
		categoryAdapter.notifyDataSetInvalidated();
		typeAdapter.clear();

		if (position == 0) {
			typeAdapter.addItems(Arrays.asList(categoryAdapter.getItem(0)
					.getTypeList()));
		} else {
			UPMerchantType allType = new UPMerchantType();
			allType.setTypeName(LocalStrings.getString("all")
					+ categoryAdapter.getItem(position).getTypeName());
			typeAdapter.addItem(allType);
			typeAdapter.addItems(Arrays.asList(categoryAdapter.getItem(position)
					.getTypeList()));
		}

		// Only the highlighted category restores its chosen type; others show no selection (-1)
		// while browsed.
		if (position == categoryAdapter.getHighlightedPosition()) {
			typeAdapter.setSelectedPosition(selectedTypeIndex);
		} else {
			typeAdapter.setSelectedPosition(-1);
		}
	}

	/**
	 * Requests the merchant type tree for the current city with id 30 and marks it in flight; the
	 * reply is handled in onRequestResult case 30.
	 */
	private void onCancel() {
		typeLoadState = 0;

		UPMerchantTypeListReqParam param = new UPMerchantTypeListReqParam(
				cityCode, "0");
		pendingId = new UPID(30);
		UPRequest req = new UPRequest("bill.mchntTypeList", param);
		sendWalletRequest(pendingId, AppConfig.walletRequestUrl, req);
	}

	/**
	 * Requests the business areas of the current city with id 31 and marks them in flight.
	 */
	private void loadBizAreas() {
		bizAreaLoadState = 0;

		UPBizAreaListReqParam param = new UPBizAreaListReqParam(cityCode);
		pendingId = new UPID(31);
		UPRequest req = new UPRequest("classification.bizAreaList", param);
		sendWalletRequest(pendingId, AppConfig.walletRequestUrl, req);
	}

	private void updateTabTitles() {
		// Whichever lookup finishes second passes this check: if types arrive first the call
		// returns, and the area reply then labels the tabs and loads bills.
		if (1 != typeLoadState || 1 != bizAreaLoadState) {
			return;
		}
		tabListView.setTabText(0,
				typeAdapter.getItem(typeAdapter.getSelectedPosition())
						.getTypeName());
		tabListView.setTabText(
				1,
				bizAreaAdapter.getItem(bizAreaAdapter.getSelectedPosition())
						.getBizAreaName());
		tabListView.setTabText(
				2,
				sortAdapter.getItem(sortAdapter.getSelectedPosition())
						.getSortTypeName());
		loadBills(false);
	}

	/**
	 * In standalone mode this opens the city list rather than finishing; in embedded mode the base
	 * behavior applies.
	 */
	@Override
	protected final void finishUnlessHold() {
		if (extraParams == null) {
			startActivity(new Intent(this, UPActivityCityList.class));
		} else {
			super.finishUnlessHold();
		}
	}

	/**
	 * Called with the tab and the picked wheel position: tab 1 picks an area, tab 2 a sort type.
	 * Any other tab leaves the label empty. Each pick restarts the list at page 1.
	 */
	@Override
	public final String formatLabel(int tab, int wheel) {
		String label = "";
		switch (tab) {
		case 1:
			bizAreaAdapter.setSelectedPosition(wheel);
			label = bizAreaAdapter.getItem(wheel).getBizAreaName();
			break;
		case 2:
			sortAdapter.setSelectedPosition(wheel);
			label = sortAdapter.getItem(wheel).getSortTypeName();
			break;
		}

		tabListView.setTabText(tab, label);
		tabListView.showLoading();
		int state = billLoadState;
		currentPage = 0;
		loadBills(false);

		return label;
	}

	@Override
	public final void onSelected(int position) {
		// Opens the bill's detail page for the current city with request code 110, which
		// onActivityResult checks, after logging the bill id and city name.
		Intent intent = new Intent(this, UPActivityWeb.class);
		UPBill bill = billAdapter.getItem(position);
		String cityName = this.cityName;
		Object[] param = new Object[2];
		param[0] = bill.getBillId();
		param[1] = cityName;
		trackEventSimple("couponsDetail", PayConstants.couponCityKeys,
				param);
		intent.putExtra("url", bill.getDetailUrl(cityCode));
		startActivityForResult(intent, 110);
	}

	@Override
	public final void onChanged(int onWheel, int when) {
		// Wheel 0 first drops any uncommitted category browse; the second argument picks the
		// panel: 0 the two-level list, 1 areas, 2 sort types.
		if (onWheel == 0) {
			selectCategory(categoryAdapter.getHighlightedPosition());
		}

		switch (when) {
		case 0:
			twoLevelList.setLeftAdapter(categoryAdapter);
			twoLevelList.setLeftSelection(categoryAdapter.getHighlightedPosition());
			categoryAdapter.notifyDataSetInvalidated();
			twoLevelList.setRightAdapter(typeAdapter);
			twoLevelList.setRightSelection(selectedTypeIndex);
			typeAdapter.notifyDataSetInvalidated();
			break;
		case 1:
			tabListView.setFilterAdapter(bizAreaAdapter);
			tabListView.setFilterSelection(bizAreaAdapter.getSelectedPosition());
			bizAreaAdapter.notifyDataSetChanged();
			break;
		case 2:
			tabListView.setFilterAdapter(sortAdapter);
			tabListView.setFilterSelection(sortAdapter.getSelectedPosition());
			sortAdapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	protected final String getPageName() {
		return "CouponsView";
	}

	@Override
	protected final void onRequestResult(UPID id, String resp) {
		UPBillListRespParam billResp;
		super.onRequestResult(id, resp);
		// Ids outside 1..998 are left to the base class alone.
		if (id.getID() <= 0 || id.getID() >= 999) {
			return;
		}
		switch (id.getID()) {
		case 30:
			// sendRequestSync parses the reply into the given class; a null result skips the case.
			UPMerchantTypeListRespParam typeResp = sendRequestSync(id, resp,
					UPMerchantTypeListRespParam.class);
			if (typeResp != null) {
				UPMerchantType[] types = typeResp.getMerchantType();
				typeLoadState = 1;
				// The dialog closes only when the other lookup is no longer in flight and a city
				// switch is pending; case 31 mirrors this, so whichever ends last closes it.
				if (bizAreaLoadState != 0 && needReset) {
					dismissDialogs();
					needReset = false;
				}

				// set merchant category and types
				categoryAdapter.clear();
				typeAdapter.clear();

				// A synthetic "all merchant" category goes first, holding one "all merchant" type
				// with no code, so selectCategory(0) yields exactly that one row.
				UPMerchantType allType = new UPMerchantType();
				allType.setTypeName(LocalStrings.getString("all_merchant"));

				ArrayList<UPMerchantType> listOfAllType = new ArrayList<UPMerchantType>();
				listOfAllType.add(allType);

				UPMerchantType allCategory = new UPMerchantType();
				allCategory.setTypeName(LocalStrings.getString("all_merchant"));
				allCategory.setTypeList(listOfAllType
						.toArray(new UPMerchantType[0]));
				categoryAdapter.addItem(allCategory);

				if (types != null && types.length > 0) {
					categoryAdapter.addItems(Arrays.asList(types));
				}
				// Resets to the first category and its first type, so tab 0 reads "all merchant"
				// after every reload.
				categoryAdapter.setHighlightedPosition(0);
				selectedTypeIndex = 0;
				selectCategory(0);
				updateTabTitles();
			}
			break;
		case 31:
			UPBizAreaListRespParam bizResp = sendRequestSync(id, resp,
					UPBizAreaListRespParam.class);
			if (bizResp != null) {
				UPBizArea[] bizAreas = bizResp.getBizArea();
				bizAreaLoadState = 1;
				if (typeLoadState != 0 && needReset) {
					dismissDialogs();
					needReset = false;
				}

				// set biz areas
				bizAreaAdapter.clear();
				// Position 0 is a synthetic "all areas" entry with no code, also chosen as the
				// default.
				UPBizArea allBizArea = new UPBizArea();
				allBizArea.setBizAreaName(LocalStrings.getString("all_biz_area"));
				bizAreaAdapter.addItem(allBizArea);
				if (bizAreas != null && bizAreas.length > 0) {
					bizAreaAdapter.addItems(Arrays.asList(bizAreas));
				}
				bizAreaAdapter.setSelectedPosition(0);
				updateTabTitles();
			}
			break;
		case 32:
			boolean showFail = ((Boolean) id.getData()).booleanValue();
			billResp = sendRequestSync(id, resp, UPBillListRespParam.class);
			if (billResp != null) {
				billLoadState = 1;
				// The server's page number drives the next request; the first page replaces the
				// list, later pages append.
				currentPage = billResp.getCurrentPage();
				if (billResp.isFirstPage()) {
					billAdapter.clear();
					tabListView.scrollListToTop();
				}
				// A footer is shown while more pages exist; the last page hides it.
				if (!billResp.isLastPage()) {
					tabListView.setFooterVisible(true);
					tabListView.setExpanded(true);
				} else
					tabListView.setFooterVisible(false);
				UPBill[] bills = billResp.getBills();
				if (bills != null && bills.length != 0) {
					billAdapter.addItems(Arrays.asList(bills));
					tabListView.showContentOrEmpty();
				} else {
					tabListView.showEmptyTip(LocalStrings
							.getString("tip_no_matched_coupon"));
				}
				// Requests made with the tip flag also ask the list to refresh.
				if (showFail) {
					tabListView.requestRefresh();
				}
				showContent();
			}
			break;
		}

	}

	/**
	 * Failure path: a lookup marked 2 is re-sent by onRetry.
	 */
	@Override
	protected final void onNavigateByAction(UPID id, String action,
			String message) {
		super.onNavigateByAction(id, action, message);
		if (id.getID() <= 0 || id.getID() >= 999) {
			return;
		}
		switch (id.getID()) {
		case 30:
			typeLoadState = 2;
			if (bizAreaLoadState != 0 && needReset) {
				dismissDialogs();
				needReset = false;
			}
			showLoadFailDefault();
			break;
		case 31:
			bizAreaLoadState = 2;
			if (typeLoadState != 0 && needReset) {
				dismissDialogs();
				needReset = false;
			}
			showLoadFailDefault();
			break;
		case 32:
			billLoadState = 2;
			boolean showTip = ((Boolean) id.getData()).booleanValue();
			showContent();
			// A failed first page, or a request that asked for the tip, shows the failure view; a
			// failed later page keeps loaded rows and only collapses the list.
			boolean firstPage = currentPage == 0 || showTip;
			if (firstPage) {
				LocalStrings.getString("btn_reload");
				tabListView.showLoadFailed();
				tabListView.requestRefresh();
			} else {
				tabListView.setExpanded(false);
			}
			break;
		}

	}

	/**
	 * Asks for the next page; currentPage is not reset.
	 */
	@Override
	public final void onScrollStart() {
		loadBills(false);
	}

	@Override
	public final void onCancel2() {
		// Skipped while a bill request is in flight, so two pages are never requested at once.
		if (billLoadState != 0) {
			loadBills(false);
		}
	}

	@Override
	protected final void onRetry() {
		super.onRetry();
		showLoadingWithColor(-1);
		if (2 == typeLoadState) {
			onCancel();
		}
		if (2 == bizAreaLoadState) {
			loadBizAreas();
		}
	}

	@Override
	public final void onScanPhoto() {
		int state = billLoadState;
		currentPage = 0;
		loadBills(true);
	}

	@Override
	protected final void onTitleRightClick() {
		super.onTitleRightClick();
		Intent intent = new Intent(this, UPActivityCards.class);
		startActivity(intent);
	}

	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			Intent intent = new Intent(UPActivityCoupon.this,
					UPActivityCouponSearch.class);
			UPActivityCoupon.this.startActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 110:
			// Bit 4 of the detail page's result code triggers a reload from page 1.
			if ((resultCode & 4) != 0) {
				int state = billLoadState;
				currentPage = 0;
				loadBills(true);
			}
			break;
		case 127:
			if (RESULT_OK == resultCode) {
				UPCityInfo city = (UPCityInfo) data
						.getSerializableExtra("city");
				switchCity(city);
			}
		}
	}

	/**
	 * Embedded mode goes back directly; standalone mode lets exitGuard decide.
	 */
	@Override
	public void onBackPressed() {
		if (extraParams != null || exitGuard.handleBackPress(this)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);

		locator = LocationHelper.getInstance(this);
		// The located city replaces the default before any request is sent.
		cityCode = locator.getCityCode();
		cityName = locator.getCityName();
		extraParams = (HashMap<String, Object>) getIntent()
				.getSerializableExtra("params");

		TextView leftButton = (TextView) findViewById(R.id.tv_title_left);
		// Standalone mode shows the city name, cut to 6 ems with an arrow; embedded mode shows the
		// app name as title and a back icon.
		if (extraParams == null) {
			leftButton.setMaxEms(6);
			leftButton.setSingleLine(true);
			leftButton.setEllipsize(TextUtils.TruncateAt.END);
			leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.location_arrow, 0);
			leftButton.setCompoundDrawablePadding(getResources()
					.getDimensionPixelSize(R.dimen.padding_5));
			setTitleEditInputType();
			setTitleEditBackground();
			setTitleSearchIcon();
			setLeftButtonText(cityName);
		} else {
			UPAppInfo app = (UPAppInfo) getIntent().getSerializableExtra(
					"current_app");
			if (app != null) {
				setTitleText(app.getName());
			}
			setLeftButtonText("");
			leftButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btn_title_back, 0, 0, 0);
		}

		EditText searchEdit = (EditText) findViewById(R.id.et_title);

		// search on click
		searchEdit.setOnClickListener(searchClickListener);
		// Not focusable, so a tap opens the search screen instead of the keyboard.
		searchEdit.setFocusable(false);

		// search box in the title
		setTitleEditHint(LocalStrings.getString("hint_search_merchant"));
		setTitleEditInputType();
		setTitleEditBackground();
		setTitleSearchIcon();

		HceWalletManager.isSimulated();
		HceWalletManager.updateState();
		hideRightButtons();

		tabListView = (UPTabListView) findViewById(R.id.tablist);
		tabListView.disablePull();
		tabListView.setTabListener(this);
		tabListView.setTabCount(3);
		tabListView.setListDivider(getResources()
				.getDrawable(R.drawable.list_divider));
		tabListView.hideListDivider();
		Drawable filterDivider = getResources().getDrawable(
				R.drawable.list_divider);
		tabListView.setFilterDivider(filterDivider);
		tabListView.showFilterDivider();
		tabListView.setBackgroundColor(getResources().getColor(R.color.white));
		tabListView.setListBackgroundWhite();
		tabListView.setFilterBackgroundColor(getResources()
				.getColor(R.color.white));

		twoLevelList = new UPTwoLevelList(this);
		int leftWidth = getResources().getDimensionPixelSize(R.dimen.height_450);
		int rightPadding = getResources().getDimensionPixelSize(
				R.dimen.padding_30);
		twoLevelList.setFixedWidth(leftWidth);
		twoLevelList.resetWeights();
		twoLevelList.setRightPadding(rightPadding);
		twoLevelList.setItemListener(twoLevelListener);
		tabListView.setPanelView(twoLevelList);

		categoryAdapter = new MerchantTypeAdapter2(this);
		typeAdapter = new MerchantTypeAdapter(this);
		bizAreaAdapter = new BizAreaAdapter(this);
		sortAdapter = new WalletSortTypeAdapter(this, (byte) 0);
		ArrayList<UPWalletSortType> sortTypes = new ArrayList<UPWalletSortType>();
		String[] sortTypeCodeArray = getResources().getStringArray(
				R.array.sort_type_code);
		String[] sortTypeNameArray = getResources().getStringArray(
				R.array.sort_type_name);
		// Codes and names are parallel arrays; the name array needs at least as many entries as
		// the code array.
		for (int i = 0; i < sortTypeCodeArray.length; i++) {
			sortTypes.add(new UPWalletSortType(sortTypeCodeArray[i],
					sortTypeNameArray[i]));
		}
		sortAdapter.addItems(sortTypes);
		sortAdapter.setSelectedPosition(0);

		billAdapter = new CouponBillAdapter(this);
		tabListView.setDataAdapter(billAdapter);

		IntentFilter filter = new IntentFilter("com.unionpay.CITYCHANGE");
		// From Android 13 the receiver is registered as not exported, so only broadcasts sent
		// within the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(cityChangeReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(cityChangeReceiver, filter);
		}

		// Starts both lookups; bills load only after both replies succeed.
		showLoadingWithColor(-1);
		onCancel();
		loadBizAreas();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(cityChangeReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
