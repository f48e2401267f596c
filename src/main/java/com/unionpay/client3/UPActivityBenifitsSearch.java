/*
 * Searches card benefits by keyword within the same three filter tabs as the benefit list page (0
 * bank, 1 business type, 2 sort). The filter lists arrive as intent extras; if any is empty, the
 * rules are fetched first as request 27, and then locating starts. Searches, filter picks, retries
 * and load-more send request 59 with the keyword that buildKeyword joins from the input.
 * searchState records the phase, and replies, failures, onLoaded and onReloadContent switch on it
 * to pick what to repeat and how to show errors.
 */
package com.unionpay.client3;

import com.unionpay.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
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
import com.unionpay.ui.InputListener;
import com.unionpay.ui.TabListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPTabListView;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityBenifitsSearch extends UPActivityBase implements
		TabListener {
	/**
	 * One adapter per tab; they stay null until setFilterAdapters builds them.
	 */
	FilterListAdapter sortTypeFilter;
	FilterListAdapter bankIdFilter;
	FilterListAdapter busiTypeFilter;

	UPEditText searchInput;
	UPButton searchButton;

	private UPTextView collectionButton;

	UPTabListView tabListView;

	RelativeLayout container;
	private BenefitListAdapter benefitAdapter;

	private ArrayList<UPBenefitDetailData> benefitList = new ArrayList<UPBenefitDetailData>();

	/**
	 * Start as the intent extras; a rules reply replaces them with freshly parsed lists. Each
	 * value is tab text, each key goes into requests.
	 */
	ArrayList<FilterItem> busiTypeList;
	ArrayList<FilterItem> sortTypeList;
	ArrayList<FilterItem> bankIdList;

	/**
	 * Phases as set here: 1 rules sent, 2 rules failed, 3 locating, 5 results shown, 6 search
	 * repeated from onLoaded, 7 that search failed, 8 filter or reload search, 9 that failed, 10
	 * load-more, 11 load-more failed.
	 */
	int searchState = 0;

	boolean searched = false;

	/**
	 * Messages posted to handler go to SearchHandlerCallback, which is built with this activity.
	 */
	private Handler.Callback handlerCallback = new SearchHandlerCallback(this);
	Handler handler = new Handler(handlerCallback);

	/**
	 * Input changes are reported to SearchInputChangeListener, built with this activity.
	 */
	private InputListener inputWatcher = new SearchInputChangeListener(this);

	LocationHelper benefitService;
	LocationListener locationListener = new SearchLocationListener(this);

	String cityCode;

	private String requestType;
	private String busiTypeValue;
	private String sortTypeValue;
	private String bankIdValue;
	private String lastBusiId;

	/**
	 * Set by buildKeyword and sent with every request 59; it keeps its last value when
	 * buildKeyword finds no words.
	 */
	String keyword;

	/**
	 * From the "entrance" extra with default 1; 2 gives transition type 0, any other value 1.
	 */
	private int entrance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(2130903050);

		// entrance from data
		entrance = getIntent().getIntExtra("entrance", 1);

		benefitService = LocationHelper.getInstance(getApplicationContext());

		setTitleText(LocalStrings.getString("btn_search"));
		setLeftText(LocalStrings.getString("btn_back"));

		int padding = getResources().getDimensionPixelSize(R.dimen.padding_10);

		searchInput = (UPEditText) findViewById(R.id.benefit_search_input);
		searchInput
				.setBackgroundResource(ResourceUtils.getResourceId("bg_search_input", "drawable"));
		searchInput.setHint(LocalStrings.getString("hint_search_input"));
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// Input is capped at 60 characters.
		searchInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) });
		searchInput.addInputListener(inputWatcher);

		searchButton = (UPButton) findViewById(R.id.benefit_search_button);

		searchButton.setPadding(0, padding, 0, padding);
		// The button starts disabled; replies and failures enable it again only when the input is
		// not empty.
		searchButton.setEnabled(false);

		searchButton.setOnClickListener(new SearchButtonClickListener(this));

		// padding is reused: 10 for the search button above, 14 for the collection button below.
		padding = getResources().getDimensionPixelSize(R.dimen.padding_14);

		container = (RelativeLayout) findViewById(R.id.benefit_search_container);

		collectionButton = new UPTextView(this);
		collectionButton.setGravity(Gravity.CENTER);
		collectionButton.setBackgroundResource(ResourceUtils.getResourceId("btn_mycollection", "drawable"));
		collectionButton.setPadding(padding, padding, padding, padding);
		collectionButton.setTextAppearance(this,
				2131492918);
		collectionButton.setText(LocalStrings.getString("btn_my_collection"));

		collectionButton
				.setOnClickListener(new SearchCollectionClickListener(this));

		tabListView = (UPTabListView) findViewById(R.id.benefit_tab_listview);
		tabListView.useThreeTabs();
		tabListView.setTabListener(this);

		tabListView.showLoading();
		tabListView.setFilterDivider(getResources().getDrawable(2130837842));
		tabListView.setDivider(getResources().getDrawable(2130837842));

		tabListView.setBackgroundColor(getResources().getColor(
				R.color.bg_content_gray));
		tabListView.setListBackground(getResources().getColor(R.color.bg_content_gray));

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = padding;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		tabListView.addFilterView(collectionButton, layoutParams);

		benefitAdapter = new BenefitListAdapter(this);
		tabListView.setListAdapter(benefitAdapter);

		// get filter list
		Intent filterList = getIntent();
		// The lists come as serializable extras and are cast unchecked to FilterItem lists.
		busiTypeList = (ArrayList<FilterItem>) filterList
				.getSerializableExtra("busi_type");
		sortTypeList = (ArrayList<FilterItem>) filterList
				.getSerializableExtra("sort_type");
		bankIdList = (ArrayList<FilterItem>) filterList
				.getSerializableExtra("bank_id");

		// With items in all three lists, locating starts at once; otherwise the rules are fetched
		// first.
		if (sortTypeList.size() > 0 && busiTypeList.size() > 0
				&& bankIdList.size() > 0) {
			startLocating();
		} else {
			requestPromotionRules();
		}
	}

	private void startLocating() {
		// State 3 marks the locating phase before the listener is registered.
		searchState = 3;

		benefitService.addLocationListener(locationListener);
		benefitService.startLocation();
	}

	/**
	 * Compares key with each item's value, ignoring case, and returns that item's key, or null
	 * when nothing matches.
	 */
	private static String findValueByKey(ArrayList<FilterItem> list, String key) {
		for (FilterItem item : list) {
			if (item.getValue().equalsIgnoreCase(key))
				return item.getKey();
		}

		return null;
	}

	// joins the non-empty words of the input with '+' into the keyword
	boolean buildKeyword() {
		boolean hasKeyword = false;
		// Splitting on single spaces gives empty strings for runs of spaces, which the length
		// check drops; "  coffee  shop" yields "coffee+shop".
		String[] words = searchInput.getText().toString().split(" ");
		StringBuilder builder = new StringBuilder();
		for (String word : words) {
			if (word.length() > 0) {
				builder.append(word);
				builder.append("+");
			}
		}
		// The trailing '+' is cut off; with no words, keyword is left as it was and false is
		// returned.
		if (builder.length() > 0) {
			keyword = builder.substring(0, builder.length() - 1);
			hasKeyword = true;
		}
		return hasKeyword;
	}

	/**
	 * In state 10 (load-more) lastBusiId is the busi id of the last shown entry, so the list must
	 * be non-empty then; in any other state it is empty and the search starts from the first page.
	 */
	final void requestSearchResults() {
		requestType = "1";

		if (10 == searchState) // fetch on more
			lastBusiId = benefitList.get(benefitList.size() - 1).getBusiId();
		else
			lastBusiId = "";

		busiTypeValue = findValueByKey(busiTypeList, tabListView.getTabText(1));
		sortTypeValue = findValueByKey(sortTypeList, tabListView.getTabText(2));
		bankIdValue = findValueByKey(bankIdList, tabListView.getTabText(0));

		requestData(59,
				UPMessageFactory.promotionsWithKeywordsRequest(cityCode,
						requestType, lastBusiId, busiTypeValue, sortTypeValue,
						bankIdValue, keyword));
	}

	@Override
	public void onBackPressed() {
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

		searchButton.setEnabled(false);

		searchState = 8;

		requestSearchResults();

		return strFilter;
	}

	@Override
	protected final void onRequestSuccess(NetRequest from, String result) {
		UPLog.d("UPActivityBenifitsSearch",
				"onResult:requestID = " + from + ", mState = " + searchState);

		// The base class handles every reply before the request-specific steps below.
		super.onRequestSuccess(from, result);

		try {
			int requestID = from.getRequestId();

			if (requestID == 27) {
				JSONObject jsonResult = new JSONObject(result);

				// The old lists are cleared and replaced by newly parsed ones, then locating
				// starts.
				busiTypeList.clear();
				sortTypeList.clear();
				bankIdList.clear();

				busiTypeList = parseFilterList(jsonResult,
						"busi_type");
				sortTypeList = parseFilterList(jsonResult,
						"sort_type");
				bankIdList = parseFilterList(jsonResult, "bank_id");

				startLocating();

				return;
			}

			JSONObject resultJson = parseResponse(from, result);

			if (null != resultJson) {
				switch (requestID) {
				case 59:
					// The button comes back only if the input holds text.
					searchButton.setEnabled(!searchInput.isEmpty());
					tabListView.completeRefresh();
					// Outside load-more the reply replaces the results, so the list is cleared
					// before parsing; state 5 then marks results shown.
					if (10 != searchState) // not on more
						benefitList.clear();

					searchState = 5;

					parseResultList(resultJson);
					tabListView
							.setRefreshText((CharSequence) String.format(
									LocalStrings
											.getString("tip_pull_to_refresh_time"),
									UPUtils.getCurrentTime("MM-dd HH:mm")));
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error in either reply goes to requestWithKey with key 10003.
			requestWithKey(from, "10003");
		}
	}

	/**
	 * Builds one adapter per tab from the current lists and sets each tab's text to its first
	 * item, so all three lists must be non-empty.
	 */
	void setFilterAdapters() {
		bankIdFilter = new FilterListAdapter(this,
				bankIdList.toArray(new FilterItem[bankIdList.size()]));
		tabListView.setTabText(0, bankIdList.get(0).getValue());
		busiTypeFilter = new FilterListAdapter(this,
				busiTypeList.toArray(new FilterItem[busiTypeList.size()]));
		tabListView.setTabText(1, busiTypeList.get(0).getValue());
		sortTypeFilter = new FilterListAdapter(this,
				sortTypeList.toArray(new FilterItem[sortTypeList.size()]));
		tabListView.setTabText(2, sortTypeList.get(0).getValue());
	}

	/**
	 * State 1 marks the rules request in flight; request 27 is a GET to the promotion_rules_url
	 * address.
	 */
	private void requestPromotionRules() {
		searchState = 1;
		sendRequestByCode(27, dataManager.getUrl(
				"promotion_rules_url", false), "GET", "0", "");
	}

	/**
	 * Appends the busi_list entries; any clearing is done by the caller. Fewer than 15 entries
	 * ends load-more (14 stops it, 15 allows another). An empty total list shows the no-result
	 * page, otherwise the adapter gets the whole list; without busi_list nothing changes.
	 */
	private void parseResultList(JSONObject resp) throws JSONException {

		JSONArray lstBenefits = resp.optJSONArray("busi_list");

		if (lstBenefits != null) {
			for (int i = 0; i < lstBenefits.length(); ++i) {
				UPBenefitDetailData benefitItem = new UPBenefitDetailData();
				benefitItem.initFromJsonString(lstBenefits.getJSONObject(i)
						.toString());
				benefitList.add(benefitItem);
			}

			if (lstBenefits.length() < 15) {
				tabListView.setHasMore(false);
			} else {
				tabListView.setHasMore(true);
			}

			if (benefitList.size() == 0)
			{
				showLoadingError(2130837731,
						LocalStrings.getString("tip_no_search_result"));
			} else {
				benefitAdapter.setData(benefitList
						.toArray(new UPBenefitDetailData[benefitList.size()]));
				tabListView.showList();
				showContent();
			}
		}
	}

	/**
	 * optJSONArray returns null for a missing array, so that key yields an empty list rather than
	 * an exception; keys other than the three listed also yield an empty list.
	 */
	private static ArrayList<FilterItem> parseFilterList(JSONObject json,
			String key) throws JSONException {
		ArrayList<FilterItem> retList = new ArrayList<FilterItem>();

		JSONArray jSonArry = null;

		if ("busi_type".equals(key))
			jSonArry = json.optJSONArray("busi_type");
		else if ("sort_type".equals(key))
			jSonArry = json.optJSONArray("sort_type");
		else if ("bank_id".equals(key))
			jSonArry = json.optJSONArray("bank_id");

		if (jSonArry != null) {
			for (int i = 0; i < jSonArry.length(); ++i) {
				FilterItem filterItem = new FilterItem();

				filterItem.setValue(jSonArry.getJSONObject(i).optString("value"));
				filterItem.setKey(jSonArry.getJSONObject(i).optString("key"));

				retList.add(filterItem);
			}
		}

		return retList;
	}

	@Override
	protected final void handleResponseCode(NetRequest from, String rspCode,
			String rspDesc) {
		super.handleResponseCode(from, rspCode, rspDesc);

		UPLog.d("UPActivityBenifitsSearch", "onError:requestID = " + from
				+ ", mState = " + searchState + ", errorCode = " + rspCode);

		int requestID = from.getRequestId();

		if (requestID == 59) {
			tabListView.completeRefresh();
			// Code 64 shows rspDesc on the whole page when the search came from onLoaded (state 6)
			// and inside the list otherwise; either way state 5 follows.
			if ("64".equals(rspCode)) {
				if (6 == searchState) {
					showLoadingError(2130837731, rspDesc);
				} else {
					showContent();
					tabListView.showError(rspDesc);
				}

				searchState = 5;
			} else {
				// Other codes move each search state to its failed state: 6 to 7 with the fail
				// view, 8 to 9 with the in-list failure, 10 to 11 with no visible change. onLoaded
				// repeats 7 and onReloadContent repeats 9.
				if (6 == searchState) {
					searchState = 7;
					showFailView();
				} else if (8 == searchState) {
					searchState = 9;
					showContent();
					tabListView.showFail();
				} else if (10 == searchState) {
					searchState = 11; // currently nothing will be done for this
										// case
				}
			}
		} else if (requestID == 27) {
			// State 2 lets onLoaded resend the rules.
			searchState = 2;
			showFailView();
		}

		// After any failure, the button is enabled only when the input has text.
		searchButton.setEnabled(!searchInput.isEmpty());
	}

	@Override
	public final void onBenefitItemClick(int position) {
		Intent benefitDetail = new Intent(this,UPActivityCardBenefitDetail.class);

		benefitDetail.putExtra("distance", benefitList.get(position)
				.getDistance());
		benefitDetail.putExtra("busi_id", benefitList.get(position).getBusiId());
		this.startActivity(benefitDetail);
	}

	@Override
	public final void onTabSelected(int tab) {
		switch (tab) {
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
		UPLog.d("UPActivityBenifitsSearch", "onReloadContent: mState = "
				+ searchState);

		showLoadingIndicator();

		switch (searchState) {
		case 2:
			requestPromotionRules();
			break;

		case 7:
			searchState = 6;
			searchButton.setEnabled(false);
			requestSearchResults();
			break;

		case 4:
			startLocating();
			break;
		}
	}

	@Override
	protected final void goBack() {
		finish();
		applyExitTransition();
	}

	@Override
	protected final int getTransitionType() {
		return (2 == entrance ? 0 : 1);
	}

	@Override
	protected final String getPageName() {
		return "SearchView";
	}

	@Override
	public final void onReloadContent() {
		UPLog.d("UPActivityBenifitsSearch",
				"onRepeatLoadAction: mState = " + searchState);

		switch (searchState) {
		case 9:
			searchState = 8;
			searchButton.setEnabled(false);
			requestSearchResults();
			break;
		}
	}

	@Override
	public final void onLoadMore() {
		UPLog.d("UPActivityBenifitsSearch", "onMoreContent: mState = "
				+ searchState);

		searchState = 10;
		searchButton.setEnabled(false);

		requestSearchResults();
	}

	@Override
	public final void initLoadingViews() {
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
}
