/*
 * Shows card benefits near the user, filtered by three tabs: bank (tab 0), business type (tab 1)
 * and sort order (tab 2). onCreate builds the views and sends only request 27 for the filter
 * rules. Its reply fills the three filter lists and adapters, sets each tab to its first item and
 * starts locating. Benefit pages are fetched as request 25 with cityCode and the keys of the
 * selected filters. Filter picks, load-more, reloads and initLoadingViews all go through
 * requestBenefitList, and the loadingMore and firstLoad flags decide whether a reply appends or
 * replaces and how a failure is shown.
 */
package com.unionpay.client3;

import com.unionpay.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.unionpay.client3.ui.BenefitListAdapter;
import com.unionpay.client3.ui.FilterListAdapter;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.FilterItem;
import com.unionpay.data.UPBenefitDetailData;
import com.unionpay.location.LocationHelper;
import com.unionpay.location.LocationListener;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.TabListener;
import com.unionpay.ui.UPTabListView;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityBenefits extends UPActivityBase implements TabListener {
	/**
	 * One adapter per filter tab; they stay null until the request 27 reply builds them.
	 */
	private FilterListAdapter sortTypeFilter;
	private FilterListAdapter bankIdFilter;
	private FilterListAdapter busiTypeFilter;

	private BenefitListAdapter benefitAdapter;

	private UPTabListView tabListView;

	private UPTextView collectionButton;

	/**
	 * Entries shown in the list, in reply order; load-more appends the next page, and the last
	 * entry's busi id tells the server where to continue.
	 */
	private ArrayList<UPBenefitDetailData> benefitList = new ArrayList<UPBenefitDetailData>();
	/**
	 * Filled from the promotion rules reply; each item's value is the text shown on a tab and its
	 * key is what benefit requests send.
	 */
	private ArrayList<FilterItem> busiTypeList = new ArrayList<FilterItem>();
	private ArrayList<FilterItem> sortTypeList = new ArrayList<FilterItem>();
	private ArrayList<FilterItem> bankIdList   = new ArrayList<FilterItem>();

	/**
	 * Id of the last request that reached handleResponseCode; onLoaded and onReloadContent switch
	 * on it to pick what to repeat.
	 */
	int pendingRequestId = -1;

	/**
	 * loadingMore is set by onLoadMore and cleared once a request 25 reply or failure is handled;
	 * firstLoad stays true until the first list reply or code-64 failure, and selects the
	 * full-page error over the in-list one.
	 */
	private boolean loadingMore = false;
	private boolean firstLoad = true;

	/**
	 * Messages posted to handler go to BenefitsHandlerCallback, which is built with this activity.
	 */
	private Handler.Callback handlerCallback = new BenefitsHandlerCallback(this);
	Handler handler = new Handler(handlerCallback);

	/**
	 * Shared helper from LocationHelper.getInstance; startLocating registers the listener and
	 * onDestroy removes it.
	 */
	LocationHelper benefitService;
	LocationListener locationListener = new BenefitsLocationListener(this);

	String cityCode;

	/**
	 * Parameters of the last benefit request, rebuilt on every requestBenefitList call.
	 */
	private String requestType;
	private String busiTypeValue;
	private String sortTypeValue;
	private String bankIdValue;
	private String lastBusiId;

	/**
	 * Read from the "entrance" extra with default 1; getTransitionType returns 0 for 2 and 1 for
	 * any other value.
	 */
	private int entrance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130903049);

		// gate way for benefits view
		entrance = getIntent().getIntExtra("entrance", 1);

		benefitService = LocationHelper.getInstance(getApplicationContext());

		setTitleText(LocalStrings.getString("title_card_benefit"));
		setLeftText(LocalStrings.getString("btn_back"));
		setRightText(LocalStrings.getString("btn_search"));

		int padding = getResources().getDimensionPixelSize(R.dimen.padding_14);

		collectionButton = new UPTextView(this);
		collectionButton.setGravity(Gravity.CENTER);
		collectionButton.setBackgroundResource(ResourceUtils.getResourceId("btn_mycollection", "drawable"));
		collectionButton.setPadding(padding, padding, padding, padding);
		collectionButton.setTextAppearance(this, 2131492918);
		collectionButton.setText(LocalStrings.getString("btn_my_collection"));

		collectionButton.setOnClickListener(new BenefitsCollectionClickListener(this));

		tabListView = (UPTabListView)findViewById(R.id.benefit_tab_listview);
		// Tab 0 holds the bank filter, 1 the business type and 2 the sort order;
		// requestBenefitList and onFilterItemSelected rely on this mapping.
		tabListView.useThreeTabs();
		tabListView.setTabListener(this);

		// The list keeps its loading state until parseBenefitList calls showList.
		tabListView.showLoading();
		tabListView.setFilterDivider(getResources().getDrawable(2130837842));
		tabListView.setDivider(getResources().getDrawable(2130837842));

		tabListView.setBackgroundColor(getResources().getColor(R.color.bg_content_gray));
		tabListView.setFilterListColor(getResources().getColor(R.color.bg_content_gray));
		tabListView.setListBackground(getResources().getColor(R.color.bg_content_gray));

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = padding;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		tabListView.addFilterView(collectionButton, layoutParams);

		benefitAdapter = new BenefitListAdapter(this);
		tabListView.setListAdapter(benefitAdapter);

		// requestBenefitList reads the tab text through the filter lists, so the rules have to
		// arrive before any benefit request.
		showLoadingWithText(LocalStrings.getString("tip_locating"));
		requestPromotionRules();
	}

	/**
	 * Registers the listener, then starts location updates on the shared helper.
	 */
	private void startLocating() {
		benefitService.addLocationListener(locationListener);
		benefitService.startLocation();
	}

	/**
	 * Reads the array named by key into FilterItems, copying each object's "value" and "key"
	 * (optString gives "" when absent). Any key other than the three listed yields an empty list,
	 * and getJSONArray throws JSONException for a missing array, which onRequestSuccess catches.
	 */
	private static ArrayList<FilterItem> parseFilterList(JSONObject json, String key) throws JSONException {
		ArrayList<FilterItem> retList = new ArrayList<FilterItem>();

		JSONArray jsonArry = null;

		if ("busi_type".equals(key))
			jsonArry = json.getJSONArray("busi_type");
		else if ("sort_type".equals(key))
			jsonArry = json.getJSONArray("sort_type");
		else if ("bank_id".equals(key))
			jsonArry =  json.getJSONArray("bank_id");

		if (jsonArry != null) {
			for (int i = 0; i < jsonArry.length(); ++i) {
				FilterItem filterItem = new FilterItem();
				filterItem.setValue(jsonArry.getJSONObject(i).optString("value"));
				filterItem.setKey(jsonArry.getJSONObject(i).optString("key"));
				retList.add(filterItem);
			}
		}

		return retList;
	}

	/**
	 * Fills the list from "busi_list". A "more" reply appends and clears the loadingMore flag; any
	 * other reply replaces the list. When "busi_list" is absent, the list and the view are left as
	 * they were.
	 */
	private void parseBenefitList(JSONObject resp) throws JSONException {

		JSONArray lstBenefits = resp.optJSONArray("busi_list");

		// loadingMore is tested first, so a more reply never clears the list, even when busi_list
		// is absent.
		if (loadingMore) {
			loadingMore = false; 
		} else if (lstBenefits != null) {
			benefitList.clear();
		}

		// Any list reply, even one without busi_list, ends the first-load phase, so later code-64
		// failures show inside the list.
		firstLoad = false;

		if (lstBenefits != null) {

			for (int i = 0; i < lstBenefits.length(); ++i) {

				UPBenefitDetailData benefitItem = new UPBenefitDetailData();
				benefitItem.initFromJsonString(lstBenefits.getJSONObject(i).toString());
				benefitList.add(benefitItem);
			}

			// A page shorter than 15 entries is taken as the last: 14 entries ends load-more, 15
			// allows another.
			if (lstBenefits.length() < 15) {
				tabListView.setHasMore(false);
			} else {
				tabListView.setHasMore(true);
			}

			// Empty only when a replacing reply had no entries; an empty more reply keeps the
			// earlier entries on screen.
			if (benefitList.size() == 0) {
				showLoadingError(2130837731,
						LocalStrings.getString("toast_benefit_no_data"));
			}
			else {
				// The adapter gets a fresh array of the whole list, so appended pages follow the
				// earlier ones.
				benefitAdapter.setData(benefitList.toArray(new UPBenefitDetailData[benefitList.size()]));
				tabListView.showList();
			}
		}
	}

	/**
	 * Request 27 is a GET to the promotion_rules_url address; onRequestSuccess handles it before
	 * any parseResponse call.
	 */
	private void requestPromotionRules() {
		sendRequestByCode(27, dataManager.getUrl("promotion_rules_url", false), "GET", "0", "");
	}

	/**
	 * Compares key with each item's value, ignoring case, and returns that item's key; null when
	 * nothing matches, as with empty lists.
	 */
	private static String findValueByKey(ArrayList<FilterItem> list, String key) {
		for(FilterItem item : list) {
			if (item.getValue().equalsIgnoreCase(key))
				return item.getKey();
		}

		return null;
	}

	/**
	 * For load-more, lastBusiId is the busi id of the last shown entry, so the list must hold at
	 * least one entry then; otherwise it is empty to start from the first page.
	 */
	final void requestBenefitList() {
		requestType = "1";

		if (loadingMore) {
			lastBusiId = benefitList.get(benefitList.size() - 1).getBusiId();
		} else {
			lastBusiId = "";
		}

		busiTypeValue = findValueByKey(busiTypeList, tabListView.getTabText(1));
		sortTypeValue = findValueByKey(sortTypeList, tabListView.getTabText(2));
		bankIdValue = findValueByKey(bankIdList, tabListView.getTabText(0));

		requestData(25, 
				UPMessageFactory.promotionsRequest(cityCode, requestType, lastBusiId, busiTypeValue, sortTypeValue, bankIdValue)
				);
	}

	@Override
	public void onBackPressed() {
		// An open tab (index not -1) is closed first; only with no tab open does back leave the
		// page.
		int selectedTab = tabListView.getSelectedIndex();

		if (-1 != selectedTab) {
			tabListView.toggleTabAt(selectedTab);
		} else
			super.onBackPressed();
	}

	@Override
	public final String onFilterItemSelected(int tab, int item) {
		String strFilter = "";

		switch (tab) {
		case 0:
			strFilter = bankIdList.get(item).getValue();
			bankIdFilter.setSelection(item);
			break;

		case 1:
			strFilter = busiTypeList.get(item).getValue();
			busiTypeFilter.setSelection(item);
			break;

		case 2:
			strFilter = sortTypeList.get(item).getValue();
			sortTypeFilter.setSelection(item);
			break;
		}

		tabListView.setTabText(tab, strFilter);

		requestBenefitList();

		return strFilter;
	}

	@Override
	protected final void onRequestSuccess(NetRequest from, String result) {
		try {
			int requestID = from.getRequestId();

			if (requestID == 27) {
				JSONObject jsonResult = new JSONObject(result);

				// The old lists are cleared and replaced; onRefresh later passes the new ones to
				// the search page.
				busiTypeList.clear();
				sortTypeList.clear();
				bankIdList.clear();

				busiTypeList = parseFilterList(jsonResult, "busi_type");
				sortTypeList = parseFilterList(jsonResult, "sort_type");
				bankIdList   = parseFilterList(jsonResult, "bank_id");

				// Each tab starts on item 0 of its list, so every list must be non-empty here.
				bankIdFilter = new FilterListAdapter(this, bankIdList.toArray(new FilterItem[bankIdList.size()]));
				tabListView.setTabText(0, bankIdList.get(0).getValue());
				busiTypeFilter = new FilterListAdapter(this, busiTypeList.toArray(new FilterItem[busiTypeList.size()]));
				tabListView.setTabText(1, busiTypeList.get(0).getValue());
				sortTypeFilter = new FilterListAdapter(this, sortTypeList.toArray(new FilterItem[sortTypeList.size()]));
				tabListView.setTabText(2, sortTypeList.get(0).getValue());

				// Locating starts only once the filters and adapters exist.
				startLocating();

				return;
			}

			// Every other request goes through parseResponse; a null result ends handling here.
			JSONObject resultJson = parseResponse(from, result);

			if (null != resultJson) {
				switch (requestID) {
				case 25:
					// completeRefresh ends the pull state before the list is rebuilt, and the
					// refresh text records the time of this reply in MM-dd HH:mm form.
					tabListView.completeRefresh();
					parseBenefitList(resultJson);
					showContent();
					tabListView.setRefreshText((CharSequence) String.format(LocalStrings.getString("tip_pull_to_refresh_time")
								, UPUtils.getCurrentTime("MM-dd HH:mm")));
					break;
				}
			}
		} catch (JSONException e) {
			// A JSON error in either reply goes to requestWithKey with key 10003.
			e.printStackTrace();
			requestWithKey(from, "10003");
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest from, String rspCode, String rspDesc) {
		// After the base handling, the failing request id is stored so onLoaded or onReloadContent
		// can repeat it.
		super.handleResponseCode(from, rspCode, rspDesc);

		int requestID = from.getRequestId();

		pendingRequestId = requestID;

		if (requestID == 27) {
			showFailView();
		} else if (requestID == 25) {
			tabListView.completeRefresh();
			// Code 64 shows rspDesc: on the whole page before any list reply, inside the list
			// afterwards. Other codes show the in-list failure, except during load-more, where the
			// screen is left as it was.
			if(rspCode.equals("64"))
			{
				if (!firstLoad)
				{
					showContent();
					tabListView.showError(rspDesc);
				}
				else
					showLoadingError(2130837731,rspDesc);
				firstLoad = false;
			}
			else
			{
				if (!loadingMore) {
					showContent();
					tabListView.showFail();
				}
			}
			// Cleared on every request 25 failure, so the next plain request replaces the list.
			loadingMore = false;
		}
	}

	@Override
	public final void onBenefitItemClick(int position) {
		Intent benefitDetail = new Intent(this, UPActivityCardBenefitDetail.class);

		benefitDetail.putExtra("distance", benefitList.get(position).getDistance());
		benefitDetail.putExtra("busi_id", benefitList.get(position).getBusiId());
		this.startActivity(benefitDetail);
	}

	@Override
	public final void onTabSelected(int tab) {
		switch(tab) {
		case 0:
			tabListView.setFilterAdapter(bankIdFilter);
			break;

		case 1:
			tabListView.setFilterAdapter(busiTypeFilter);
			break;

		case 2:
			tabListView.setFilterAdapter(sortTypeFilter);
			break;
		}
	}

	@Override
	protected final void onLoaded() {
		showLoadingWithText(LocalStrings.getString("tip_locating"));

		switch (pendingRequestId) {
		case 27:
			requestPromotionRules();
			break;

		case 28:
			startLocating();
			break;

		default:
			break;
		}
	}

	@Override
	protected final void goBack() {
		finish();
		this.applyExitTransition();
	}

	@Override
	protected final int getTransitionType() {
		return (2 == entrance ? 0 : 1);
	}

	@Override
	protected final String getPageName() {
		return "NearbyPromotionView";
	}

	@Override
	protected final void onRefresh() {
		Intent search = new Intent(this, UPActivityBenifitsSearch.class);
		search.putExtra("busi_type", busiTypeList);
		search.putExtra("sort_type", sortTypeList);
		search.putExtra("bank_id", bankIdList);
		startActivity(search);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy so the shared helper stops calling into
		// this activity.
		if (null != benefitService && null != locationListener) {
			benefitService.removeLocationListener(locationListener);
		}
		super.onDestroy();
	}

	@Override
	public final void onReloadContent() {
		switch (pendingRequestId) {
		case 25:
			requestBenefitList();
			break;
		}
	}

	@Override
	public final void onLoadMore() {
		loadingMore = true;
		requestBenefitList();
	}

	@Override
	public final void initLoadingViews() {
		requestBenefitList();
	}
}
