/*
 * Drives a coupon search screen: the user types or picks a keyword, and the screen swaps between a
 * search-history list and a three-tab result list filtered by merchant category/type, business
 * area and sort order. Keywords are kept newest first in memory and in a persisted synced list.
 * Before the first bill request, the merchant-type and business-area lists must both load;
 * `loadIfReady` waits for both flags. Every bill query goes through `loadBills`, and the response
 * arrives in `onRequestResult` under request id 32, which updates the paging state in
 * `currentPage`, `loadingMore` and `searchPending`.
 */
package com.unionpay.activity.coupon;

import com.unionpay.data.UPDataEngine$LocalDataType;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.unionpay.R;
import com.unionpay.adapter.CouponBillAdapter;
import com.unionpay.adapter.BizAreaAdapter;
import com.unionpay.adapter.MerchantTypeAdapter;
import com.unionpay.adapter.MerchantTypeAdapter2;
import com.unionpay.adapter.SearchHistoryAdapter;
import com.unionpay.adapter.WalletSortTypeAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPWalletBillSearchData;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPBill;
import com.unionpay.network.model.UPBizArea;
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
import com.unionpay.widget.EditFormatListener;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPTabListView;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPTwoLevelList;
import com.unionpay.widget.WheelCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UPActivityCouponSearch extends UPActivityBase implements
	WheelCallback {
    private UPListView historyList;

    private LocationHelper locationHelper;

    private CouponBillAdapter billAdapter;

    MerchantTypeAdapter2 merchantCategoryAdapter;

    MerchantTypeAdapter merchantTypeAdapter;

    private BizAreaAdapter bizAreaAdapter;

    private WalletSortTypeAdapter sortTypeAdapter;

    /**
     * Placeholder city until onCreate replaces it with the city from LocationHelper; the code is
     * sent with every request and used for bill detail URLs.
     */
    private String cityCode = LocalStrings.getString("default_city_code");

    private String cityName = LocalStrings.getString("default_city_name");

    private int distance = 0;

    /**
     * Position of the chosen merchant type inside merchantTypeAdapter, kept apart from the
     * adapter's own selection so it can be restored when the user returns to the highlighted
     * category.
     */
    int selectedTypeIndex = -1;

    /**
     * Set once the merchant-type response arrives; together with bizAreasLoaded it gates the first
     * bill load.
     */
    private boolean merchantTypesLoaded;

    private boolean bizAreasLoaded;

    /**
     * Last page number the server reported; loadBills requests currentPage + 1, so 0 means the
     * next request fetches page 1.
     */
    int currentPage = 0;

    boolean loadingMore = false;

    private String startDate;

    private String endDate;

    String keyword;

    /**
     * True while a search or filter change waits for its first response; it chooses between an
     * in-list empty tip and a full-screen empty view, and between the default failure screen and
     * the in-list failure state.
     */
    boolean searchPending = false;

    /**
     * In-memory history, newest first after recordKeyword; it is the unfiltered list that
     * showHistoryView compares against the adapter count.
     */
    ArrayList<UPWalletBillSearchData> searchHistory = new ArrayList<UPWalletBillSearchData>();

    private UPID requestId5;

    /**
     * Persisted copy of the history, saved through dataEngine after every change so it survives
     * restarts.
     */
    SyncedList<UPWalletBillSearchData> historyStore;
    SearchHistoryAdapter historyAdapter;

    UPTabListView tabListView;
    private UPTwoLevelList twoLevelList;

    UPTextView recentLabel;

    UPTextView clearHistoryView;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
		int position, long id) {
	    // Items are read through parent.getAdapter() because the list has a header and a footer;
	    // their positions yield no UPWalletBillSearchData, so the instanceof check ignores taps on
	    // them.
	    Object item = parent.getAdapter().getItem(position);
	    if (item instanceof UPWalletBillSearchData) {
		hideKeyboard();
		UPWalletBillSearchData historyData = (UPWalletBillSearchData) item;
		keyword = historyData.getKeyword();
		// Re-recording moves the tapped keyword to the top of the history before the search runs.
		recordKeyword();
		setTitleEditText(keyword);
		showLoadingWithColor(-1);
		startSearch();
	    }

	}
    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    // Empties all three copies of the history (memory list, persisted store, adapter) and
	    // saves the empty store, so the cleared state persists.
	    searchHistory.clear();
	    historyStore.clear();
	    historyStore.updateSyncTime();
	    historyAdapter.clear();
	    dataEngine.saveData(UPDataEngine$LocalDataType.BILL_SEARCH_HISTORY,
		    historyStore);
	    recentLabel.setVisibility(View.GONE);
	    clearHistoryView.setVisibility(View.GONE);
	}
    };

    private EditFormatListener formatListener = new EditFormatListener() {

	@Override
	public void onFormatStart(int position) {
	    // Runs when a merchant type is picked in the right-hand list: the currently shown category
	    // becomes the highlighted one, the type's name becomes the first tab's label, and the
	    // search restarts from page 1.
	    tabListView.showLoading();
	    int selectedCategoryPos = merchantCategoryAdapter
		    .getSelectedPosition();
	    merchantCategoryAdapter.setHighlightedPosition(selectedCategoryPos);
	    selectedTypeIndex = position;
	    merchantTypeAdapter.setSelectedPosition(position);

	    tabListView.reselectTab(0);
	    tabListView.setTabText(0, ((UPMerchantType) merchantTypeAdapter
		    .getItem(position)).getTypeName());
	    currentPage = 0;
	    searchPending = true;

	    loadBills(false);
	}

	@Override
	public void onFormatEnd(int position) {
	    // Called with a left-hand position; it rebuilds the right-hand type list for that
	    // category.
	    selectCategory(position);
	}
    };

    /**
     * Empty constructor; setup happens in onCreate.
     */
    public UPActivityCouponSearch() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_coupon_search);

	setTitleEditHint(LocalStrings
		.getString("hint_search_merchant"));
	setTitleEditInputType();
	setTitleEditBackground();
	setTitleSearchIcon();
	setTitleEditLength(getResources().getColor(R.color.white));
	Drawable leftBg = getResources().getDrawable(R.drawable.btn_title_back);
	setLeftImage(leftBg);
	locationHelper = LocationHelper.getInstance(this);
	cityCode = locationHelper.getCityCode();
	cityName = locationHelper.getCityName();

	// Copies the persisted history into searchHistory in stored order, so the history shows what
	// was saved last time.
	historyStore = dataEngine
		.getLocalData(UPDataEngine$LocalDataType.BILL_SEARCH_HISTORY);
	if (historyStore.size() > 0) {
	    for (Object obj : historyStore.toArray()) {
		searchHistory.add((UPWalletBillSearchData) obj);
	    }
	}

	merchantCategoryAdapter = new MerchantTypeAdapter2(this);
	// Seeds the category list with one "all merchants" category whose type list holds a single
	// "all merchants" type; selectCategory(0) shows this list as is, without the extra "all" entry
	// that other categories get.
	UPMerchantType tmpType = new UPMerchantType();
	tmpType.setTypeName(LocalStrings.getString("all_merchant"));
	List<UPMerchantType> merchantsTypeList = new ArrayList<UPMerchantType>();
	merchantsTypeList.add(tmpType);
	UPMerchantType merchantType = new UPMerchantType();
	merchantType.setTypeName(LocalStrings.getString("all_merchant"));
	merchantType.setTypeList(merchantsTypeList
		.toArray(new UPMerchantType[0]));
	merchantCategoryAdapter.addItem(merchantType);
	merchantCategoryAdapter.setHighlightedPosition(0);
	// Index 0 is the single type of the seeded category; selectCategory(0) then restores it as the
	// selected type because category 0 is also highlighted.
	selectedTypeIndex = 0;

	merchantTypeAdapter = new MerchantTypeAdapter(this);
	selectCategory(0);
	bizAreaAdapter = new BizAreaAdapter(this);
	UPBizArea bizAllArea = new UPBizArea();
	bizAllArea.setBizAreaName(LocalStrings.getString("all_biz_area"));
	bizAreaAdapter.addItem(bizAllArea);
	bizAreaAdapter.setSelectedPosition(0);

	// Sort types come from paired resource arrays, and position 0 is the default order.
	sortTypeAdapter = new WalletSortTypeAdapter(this, (byte) 0);
	ArrayList<UPWalletSortType> sortTypeList = getSortTypeList();
	sortTypeAdapter.addItems(sortTypeList);
	sortTypeAdapter.setSelectedPosition(0);

	billAdapter = new CouponBillAdapter(this);
	historyAdapter = new SearchHistoryAdapter(this);
	historyAdapter.addItems(searchHistory);

	tabListView = (UPTabListView) findViewById(R.id.tablist);
	tabListView.setDataAdapter(billAdapter);
	tabListView.disablePull();
	tabListView.setTabListener(this);
	// Tab 0 is the merchant category/type panel, tab 1 the business area and tab 2 the sort order;
	// formatLabel, onChanged and updateFilterTabs rely on this numbering.
	tabListView.setTabCount(3);
	tabListView.setListDivider(getResources()
		.getDrawable(R.drawable.list_divider));
	tabListView.hideListDivider();
	Drawable filterDivider = getResources().getDrawable(
		R.drawable.list_divider);
	tabListView.setFilterDivider(filterDivider);
	tabListView.showFilterDivider();
	tabListView.setBackgroundColor(getResources().getColor(R.color.white));
	tabListView.setListBackgroundColor(getResources().getColor(
		R.color.white));
	tabListView.setFilterBackgroundColor(getResources().getColor(
		R.color.white));

	twoLevelList = new UPTwoLevelList(this);
	int twoLevelListWidth = getResources().getDimensionPixelSize(
		R.dimen.height_450);
	int twoLevelListPadding = getResources().getDimensionPixelSize(
		R.dimen.padding_30);
	twoLevelList.setFixedWidth(twoLevelListWidth);
	twoLevelList.resetWeights();
	twoLevelList.setRightPadding(twoLevelListPadding);
	twoLevelList.setItemListener(formatListener);
	// The two-level list replaces the plain filter list as the panel; onChanged swaps adapters
	// into it or into the filter list depending on the tab.
	tabListView.setPanelView(twoLevelList);

	historyList = (UPListView) findViewById(R.id.historyList);
	View headerView = LayoutInflater.from(this).inflate(
		R.layout.view_search_history_header, null);
	historyList.addHeaderView(headerView);
	View footerView = LayoutInflater.from(this).inflate(
		R.layout.view_search_history_footer, null);
	historyList.addFooterView(footerView);
	historyList.setAdapter(historyAdapter);
	historyList.setOnItemClickListener(itemClickListener);

	recentLabel = (UPTextView) headerView.findViewById(R.id.tv_recent);
	clearHistoryView = (UPTextView) footerView
		.findViewById(R.id.tv_clear_history);
	clearHistoryView.setOnClickListener(clearClickListener);

	// The screen opens on the history view; the result list stays hidden until a search starts.
	showHistoryView();
    }

    @Override
    public String formatLabel(int index, int tab) {
	String label = "";
	switch (index) {
	case 1:
	    bizAreaAdapter.setSelectedPosition(tab);
	    label = bizAreaAdapter.getItem(tab).getBizAreaName();
	    break;
	case 2:
	    sortTypeAdapter.setSelectedPosition(tab);
	    label = sortTypeAdapter.getItem(tab).getSortTypeName();
	    break;
	default:
	    break;
	}
	tabListView.setTabText(index, label);
	tabListView.showLoading();
	currentPage = 0;
	searchPending = true;
	loadBills(false);
	return label;
    }

    @Override
    public void onSelected(int index) {
	// Opens the detail page of the tapped bill in the web activity, building its URL from the
	// current city code.
	UPBill bill = billAdapter.getItem(index);
	Intent intent = new Intent(this, UPActivityWeb.class);
	intent.putExtra("url", bill.getDetailUrl(cityCode));
	startActivity(intent);
    }

    @Override
    protected void onEditTextChanged(View v, Editable s) {
	super.onEditTextChanged(v, s);
	// Filters the history by substring as the user types; an empty or blank filter shows the full
	// list again. For example, with history "cafe", "cake", "tea" and input "ca", two entries
	// match; the adapter count then differs from searchHistory's size, so showHistoryView hides
	// the header and the clear-history footer.
	if (historyStore.size() > 0) {
	    ArrayList<UPWalletBillSearchData> dataList = new ArrayList<UPWalletBillSearchData>();
	    String filter = s.toString().trim();
	    if (TextUtils.isEmpty(filter)) {
		dataList = searchHistory;
	    } else {
		for (Object obj : historyStore.toArray()) {
		    UPWalletBillSearchData data = (UPWalletBillSearchData) obj;
		    if (data.getKeyword().contains(filter)) {
			dataList.add(data);
		    }
		}
	    }
	    historyAdapter.clear();
	    historyAdapter.addItems(dataList);
	}
	showHistoryView();
    }

    @Override
    protected void onRequestResult(UPID upId, String param) {
	super.onRequestResult(upId, param);
	int id = upId.getID();
	// Ids outside 1 to 998 are left to the base class; this screen uses only 30, 31 and 32.
	if (id <= 0 || id >= 999) {
	    return;
	}
	switch (id) {
	case 30: {
	    UPMerchantTypeListRespParam merchantTypeListRespParam = sendRequestSync(
		    upId, param, UPMerchantTypeListRespParam.class);
	    if (merchantTypeListRespParam != null) {
		UPMerchantType[] merchantsType = merchantTypeListRespParam
			.getMerchantType();
		if (merchantsType != null && merchantsType.length > 0) {
		    merchantCategoryAdapter.addItems(Arrays.asList(merchantsType));
		}
		// The flag is set even when the list is empty, so an empty response still lets the bill
		// search proceed with only the seeded "all" entries.
		merchantTypesLoaded = true;
		loadIfReady();
	    }
	}
	    break;
	case 31: {
	    UPBizAreaListRespParam bizAreaListRespParam = sendRequestSync(upId,
		    param, UPBizAreaListRespParam.class);
	    if (bizAreaListRespParam != null) {
		UPBizArea[] bizAreas = bizAreaListRespParam.getBizArea();
		if (bizAreas != null && bizAreas.length > 0) {
		    bizAreaAdapter.addItems(Arrays.asList(bizAreas));
		}
		bizAreasLoaded = true;
		loadIfReady();
	    }
	}
	    break;
	case 32: {
	    // The needReload flag travels inside the request id from loadBills, so the response knows
	    // whether to ask the list to refresh.
	    boolean needReload = (Boolean) upId.getData();
	    UPBillListRespParam billListRespParam = sendRequestSync(upId,
		    param, UPBillListRespParam.class);
	    if (billListRespParam != null) {
		dismissDialogs();
		loadingMore = false;
		// The server's page number replaces the local one; after page 1 arrives, currentPage is 1
		// and the next scroll load asks for page 2.
		currentPage = billListRespParam.getCurrentPage();
		// A first page replaces any earlier results instead of appending to them, and scrolls the
		// list back to the top.
		if (billListRespParam.isFirstPage()) {
		    billAdapter.clear();
		    tabListView.scrollListToTop();
		}
		if (!billListRespParam.isLastPage()) {
		    tabListView.setFooterVisible(true);
		    tabListView.setExpanded(true);
		} else {
		    tabListView.setFooterVisible(false);
		}
		UPBill[] coupons = billListRespParam.getBills();
		if (coupons != null && coupons.length != 0) {
		    searchPending = false;
		    showResults();
		    billAdapter.addItems(Arrays.asList(coupons));
		    tabListView.showContentOrEmpty();
		} else {
		    // When a new search or filter change finds nothing, the results list stays visible
		    // with an inline tip; a query that is not pending (for example a later page) shows the
		    // screen-wide empty view instead.
		    if (searchPending) {
			searchPending = false;
			showResults();
			tabListView.showEmptyTip(LocalStrings
				.getString("tip_no_matched_coupon"));
		    } else {
			showEmptyView(LocalStrings
				.getString("tip_not_found_matched_coupon"));
		    }
		}
		if (needReload) {
		    tabListView.requestRefresh();
		}
	    }
	}
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void onNavigateByAction(UPID upId, String action, String label) {
	super.onNavigateByAction(upId, action, label);
	// Handles failed requests for the same ids as onRequestResult.
	int id = upId.getID();
	if (id <= 0 || id >= 999) {
	    return;
	}
	switch (id) {
	case 30:
	case 31: {
	    // A failed lookup list (merchant types or business areas) shows the default failure
	    // screen; onRetry requests only the lists not yet loaded.
	    showLoadFailDefault();
	}
	    break;
	case 32: {
	    if (searchPending) {
		searchPending = false;
		showLoadFailDefault();
		return;
	    }
	    showResults();
	    // On page 1 the whole list shows its failure state and asks for a refresh; on a later page
	    // the loaded results stay and only the expanded footer collapses.
	    if (currentPage == 0) {
		LocalStrings.getString("btn_reload");
		tabListView.showLoadFailed();
		tabListView.requestRefresh();
	    } else {
		tabListView.setExpanded(false);
	    }
	    loadingMore = false;
	}
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void onRetry() {
	super.onRetry();
	showLoadingWithColor(Color.WHITE);
	if (!merchantTypesLoaded) {
	    requestMerchantTypes();
	}
	if (!bizAreasLoaded) {
	    requestBizAreas();
	}
	if (merchantTypesLoaded && bizAreasLoaded) {
	    loadBills(false);
	}
    }

    @Override
    public void onChanged(int index, int id) {
	switch (index) {
	case 0:
	    selectCategory(merchantCategoryAdapter.getHighlightedPosition());
	    break;
	default:
	    break;
	}
	switch (id) {
	case 0:
	    twoLevelList.setLeftAdapter(merchantCategoryAdapter);
	    twoLevelList.setLeftSelection(merchantCategoryAdapter
		    .getHighlightedPosition());
	    // Invalidating, not just notifying, forces both lists to redraw their selection states
	    // after the selection positions change.
	    merchantCategoryAdapter.notifyDataSetInvalidated();
	    twoLevelList.setRightAdapter(merchantTypeAdapter);
	    twoLevelList.setRightSelection(selectedTypeIndex);
	    merchantTypeAdapter.notifyDataSetInvalidated();
	    break;
	case 1:
	    tabListView.setFilterAdapter(bizAreaAdapter);
	    tabListView.setFilterSelection(bizAreaAdapter.getSelectedPosition());
	    bizAreaAdapter.notifyDataSetChanged();
	    break;
	case 2:
	    tabListView.setFilterAdapter(sortTypeAdapter);
	    tabListView.setFilterSelection(sortTypeAdapter.getSelectedPosition());
	    sortTypeAdapter.notifyDataSetChanged();
	    break;
	default:
	    break;
	}
    }

    @Override
    protected boolean onEditorAction(int actionId) {
	// Only the keyboard's search action with non-empty trimmed text starts a search; returning
	// true consumes the action, and any other case falls through to the default handling.
	if (EditorInfo.IME_ACTION_SEARCH == actionId) {
	    String keyword = getTitleText().trim();
	    if (!TextUtils.isEmpty(keyword)) {
		hideKeyboard();
		this.keyword = keyword;
		recordKeyword();
		startSearch();
		return true;
	    }
	}
	return false;
    }

    @Override
    protected String getPageName() {
	return "SearchView";
    }

    @Override
    protected void onEditClick() {
	showHistoryView();
    }

    @Override
    protected void onKeyboardDone() {
	// Restores the full history in the adapter so the header and footer checks in showHistoryView
	// see matching counts.
	historyAdapter.clear();
	historyAdapter.addItems(searchHistory);
	showHistoryView();
    }

    @Override
    protected void onEditFocusChanged() {
    }

    @Override
    protected void onTextChanged() {
	merchantCategoryAdapter.setHighlightedPosition(0);
	selectedTypeIndex = 0;
	selectCategory(0);
	bizAreaAdapter.setSelectedPosition(0);
	bizAreaAdapter.notifyDataSetChanged();
	sortTypeAdapter.setSelectedPosition(0);
	sortTypeAdapter.notifyDataSetChanged();
	updateFilterTabs();
    }

    @Override
    public void onScrollStart() {
	// Loads the page after currentPage, which the last response set.
	loadBills(false);
    }

    @Override
    public void onCancel2() {
	loadBills(false);
    }

    @Override
    public void onScanPhoto() {
	// Resets to page 1 and sets needReload, so the response also asks the list to refresh.
	currentPage = 0;
	loadBills(true);
    }

    /**
     * Called after each lookup response; it does nothing until both flags are set, so whichever of
     * the two responses arrives last triggers the first labelled bill load.
     */
    private void loadIfReady() {
	if (merchantTypesLoaded && bizAreasLoaded) {
	    updateFilterTabs();
	    loadBills(false);
	}
    }

    private void updateFilterTabs() {
	// Needs a valid selected position in every adapter; onTextChanged sets each one to 0 first.
	String merchantTypeName = merchantTypeAdapter.getItem(
		merchantTypeAdapter.getSelectedPosition()).getTypeName();
	tabListView.setTabText(0, merchantTypeName);
	String bizAreaTypeName = bizAreaAdapter.getItem(
		bizAreaAdapter.getSelectedPosition()).getBizAreaName();
	tabListView.setTabText(1, bizAreaTypeName);
	String sortTypeName = sortTypeAdapter.getItem(
		sortTypeAdapter.getSelectedPosition()).getSortTypeName();
	tabListView.setTabText(2, sortTypeName);
    }

    void recordKeyword() {
	// Removes an earlier entry with the same keyword so it is not listed twice. The loop breaks
	// right after the removal, because going on with a for-each over a list just modified would
	// throw ConcurrentModificationException.
	for (UPWalletBillSearchData data : searchHistory) {
	    if (data.getKeyword() != null && data.getKeyword().equals(keyword)) {
		searchHistory.remove(data);
		historyAdapter.removeItem(data);
		historyStore.remove(data);
		break;
	    }
	}

	UPWalletBillSearchData record = new UPWalletBillSearchData();
	// The record id is derived from the keyword's hashCode, so repeated searches for the same
	// keyword produce the same id.
	record.setID(String.valueOf(keyword.hashCode()));
	record.setKeyword(keyword);
	searchHistory.add(0, record);
	historyStore.addIfAbsent(record);
	historyStore.updateSyncTime();
	dataEngine.saveData(UPDataEngine$LocalDataType.BILL_SEARCH_HISTORY,
		historyStore);
	historyAdapter.addItemFirst(record);
    }

    void startSearch() {
	trackEventSimple("youhui_search",
		PayConstants.infoKeys,
		new String[] { keyword });
	showLoadingWithColor(Color.WHITE);
	currentPage = 0;
	// With both lookup lists present the bill request goes out at once; otherwise only the missing
	// lists are requested, and loadIfReady sends the bill request when they arrive.
	if (merchantTypesLoaded && bizAreasLoaded) {
	    loadBills(false);
	} else {
	    if (!merchantTypesLoaded) {
		requestMerchantTypes();
	    }
	    if (!bizAreasLoaded) {
		requestBizAreas();
	    }
	}
    }

    private void showHistoryView() {
	showContent();
	historyList.setVisibility(View.VISIBLE);
	// The "recent" header and the clear footer appear only when the adapter shows the whole
	// non-empty history, not a filtered subset.
	if (searchHistory.size() > 0 && searchHistory.size() == historyAdapter.getCount()) {
	    recentLabel.setVisibility(View.VISIBLE);
	    clearHistoryView.setVisibility(View.VISIBLE);
	} else {
	    recentLabel.setVisibility(View.GONE);
	    clearHistoryView.setVisibility(View.GONE);
	}
	tabListView.setVisibility(View.GONE);
    }

    private void showResults() {
	showContent();
	historyList.setVisibility(View.GONE);
	tabListView.setVisibility(View.VISIBLE);
    }

    void hideKeyboard() {
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void loadBills(boolean needReload) {
	// Each filter code is read from its adapter's selected position, so each adapter needs a valid
	// selection before this runs.
	String merchantCategory = merchantCategoryAdapter.getItem(
		merchantCategoryAdapter.getSelectedPosition()).getTypeCode();
	String merchantType = merchantTypeAdapter.getItem(
		merchantTypeAdapter.getSelectedPosition()).getTypeCode();
	String bizArea = bizAreaAdapter.getItem(
		bizAreaAdapter.getSelectedPosition()).getBizAreaCode();
	String sortType = sortTypeAdapter.getItem(
		sortTypeAdapter.getSelectedPosition()).getSortTypeCode();
	String latitude = null;
	String longitude = null;
	// Location is attached only for sort code "2"; for other codes latitude and longitude stay
	// null.
	if ("2".equals(sortType)) {
	    latitude = locationHelper.getLatitude();
	    longitude = locationHelper.getLongitude();
	}
	// A request past page 1 marks a load-more in progress; the response or the failure handler
	// clears the flag.
	if (currentPage > 0) {
	    loadingMore = true;
	}
	// Requests page currentPage + 1 with 10 bills per page; the distance is sent as its string
	// form, "0" by default.
	UPBillListReqParam billListReqParam = new UPBillListReqParam(
		currentPage + 1, 10, cityCode, String.valueOf(distance),
		sortType, bizArea, merchantCategory, merchantType, latitude,
		longitude, null, null, keyword, startDate, endDate, null,
		null);
	requestId5 = new UPID(32, Boolean.valueOf(needReload));
	UPRequest req = new UPRequest("payBill.allBillList",
		billListReqParam);
	sendWalletRequest(requestId5, AppConfig.walletRequestUrl, req);
    }

    private void selectCategory(int index1) {
	UPMerchantType merchantRight;
	merchantCategoryAdapter.setSelectedPosition(index1);
	merchantCategoryAdapter.notifyDataSetInvalidated();
	merchantTypeAdapter.clear();
	// Category 0 shows its type list unchanged. Any other category gets an extra first entry,
	// "all" plus the category name, so its right-hand positions sit one above the indexes in
	// getTypeList.
	if (index1 == 0) {
	    merchantTypeAdapter.addItems(Arrays
		    .asList(merchantCategoryAdapter.getItem(0).getTypeList()));
	} else {
	    merchantRight = new UPMerchantType();
	    merchantRight.setTypeName(LocalStrings.getString("all")
		    + merchantCategoryAdapter.getItem(index1).getTypeName());
	    merchantTypeAdapter.addItem(merchantRight);
	    merchantTypeAdapter.addItems(Arrays
		    .asList(merchantCategoryAdapter.getItem(index1)
			    .getTypeList()));
	}
	// The saved type selection is shown only for the highlighted category, whose type was actually
	// chosen; browsing any other category shows no selection (-1).
	if (index1 == merchantCategoryAdapter.getHighlightedPosition()) {
	    merchantTypeAdapter.setSelectedPosition(selectedTypeIndex);
	} else {
	    merchantTypeAdapter.setSelectedPosition(-1);
	}
    }

    private ArrayList<UPWalletSortType> getSortTypeList() {
	ArrayList<UPWalletSortType> sortTypeList = new ArrayList<UPWalletSortType>();
	String[] sortTypeCodeList = getResources().getStringArray(
		R.array.sort_type_code);
	String[] sortTypeNameList = getResources().getStringArray(
		R.array.sort_type_name);
	// Codes and names are paired by index, so the name array must be at least as long as the code
	// array.
	for (int i = 0; i < sortTypeCodeList.length; i++) {
	    UPWalletSortType walletSortType = new UPWalletSortType(
		    sortTypeCodeList[i], sortTypeNameList[i]);
	    sortTypeList.add(walletSortType);
	}
	return sortTypeList;
    }

    private void requestMerchantTypes() {
	// Merchant types are requested for the current city; the response comes back under id 30.
	UPMerchantTypeListReqParam merchantListReqParam = new UPMerchantTypeListReqParam(
		cityCode, "0");
	requestId5 = new UPID(30);
	UPRequest req = new UPRequest("bill.mchntTypeList",
		merchantListReqParam);
	sendWalletRequest(requestId5, AppConfig.walletRequestUrl, req);
    }

    private void requestBizAreas() {
	// Business areas are requested for the current city; the response comes back under id 31.
	UPBizAreaListReqParam bizAreaListReqParam = new UPBizAreaListReqParam(
		cityCode);
	requestId5 = new UPID(31);
	UPRequest req = new UPRequest("classification.bizAreaList",
		bizAreaListReqParam);
	sendWalletRequest(requestId5, AppConfig.walletRequestUrl, req);
    }
}
