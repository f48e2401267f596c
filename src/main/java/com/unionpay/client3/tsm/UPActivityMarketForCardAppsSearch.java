/*
 * Searches card apps by keyword, lets the user narrow the results with three filter tabs, and
 * keeps a search-history pane in step with the input. Typing refreshes the history pane through
 * filterHistory. The search button, a history entry or initLoadingViews turns the input into
 * searchKey with parseSearchKey, then calls doSearch, or sets pendingSearch if the bank menu has
 * not arrived. onRequestResult stores the filter menus, runs a pending search and appends results
 * to allApps, and applyFilters and displayGrouped then rebuild filteredApps, which the adapter and
 * onItemClicked index into. state records which request failed, so onLoaded knows whether to
 * reload menus or repeat the search.
 */
package com.unionpay.client3.tsm;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unionpay.R;
import com.unionpay.client3.ui.AppListAdapter;
import com.unionpay.client3.ui.FilterListAdapter;
import com.unionpay.client3.ui.SearchHistoryAdapter;
import com.unionpay.data.FilterItem;
import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.UPSearchHistory;
import com.unionpay.tsm.data.UPTsmMenuItem;
import com.unionpay.tsm.data.io.result.UPAppListResult;
import com.unionpay.tsm.data.io.result.UPMenuConfigResult;
import com.unionpay.tsm.data.param.UPAppSearchParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.TabListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPListView;
import com.unionpay.ui.UPTabListView;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.StringResources;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * As TabListener it receives tab clicks, filter choices and item clicks from tabListView, and each
 * of these needs setupFilters to have run first.
 */
public class UPActivityMarketForCardAppsSearch extends UPActivityTsmBase implements TabListener {

	protected static final String TAG = UPActivityMarketForCardAppsSearch.class
			.getSimpleName();

	UPEditText searchEdit;
	UPButton searchButton;
	RelativeLayout historyLayout;

	private UPTabListView tabListView;

	private FilterListAdapter bankMenu;
	private FilterListAdapter typeMenu;
	private FilterListAdapter statusMenu;

	/**
	 * Each menu pairs a key with a display label. banks stays null until menus arrive from a menu
	 * result or from the intent, and that null check decides whether a search runs at once or
	 * waits on pendingSearch.
	 */
	private FilterItem[] banks;
	private FilterItem[] cardTypes;
	private FilterItem[] appStatuses;

	private AppListAdapter tabAdapter;

	/**
	 * allApps holds every result of the current search: doSearch clears it and the result branch
	 * appends to it. filteredApps is the ordered subset on screen, and its positions match the
	 * rows onItemClicked receives.
	 */
	private ArrayList<MarketAppItem> allApps = new ArrayList<MarketAppItem>();
	private ArrayList<MarketAppItem> filteredApps = new ArrayList<MarketAppItem>();

	private View searchHistoryView;
	SearchHistoryAdapter historyAdapter;
	private LinearLayout clearHistoryFooter;
	private UPListView historyList;

	/**
	 * Keyword sent to the server, with its words joined by '+'. It keeps its last value when
	 * parseSearchKey fails, and the retries in onLoaded and onActivityResult reuse it.
	 */
	String searchKey;

	/**
	 * onItemClicked uses this value of 1, and openCardDetail passes a literal 1, so both launch
	 * the detail screen with the same code; onActivityResult does not check the code anyway.
	 */
	private int requestCode = 1;

	/**
	 * Enables the search button only while the input holds text, and filters the history again on
	 * every edit, so the pane narrows to the entries that start with what is typed.
	 */
	private InputListener searchTextListener = new InputListener() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if ((s != null) && (s.length() > 0)) {
				searchButton.setEnabled(true);
			} else {
				searchButton.setEnabled(false);
			}
			filterHistory(s == null ? null : s.toString());
		}
	};

	/**
	 * Each history row carries its keyword as the view tag. A tap copies the keyword into the
	 * input and then takes the same path as the search button.
	 */
	private View.OnClickListener historyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String str = (String) v.getTag();
			searchEdit.setText(str);
			if (parseSearchKey()) {
				setHistoryVisibility(HISTORY_HIDDEN);
				if (banks != null) {
					doSearch();
				} else {
					pendingSearch = true;
				}
			}
		}
	};

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// Showing the filtered history again on focus lets the user get back to it after a
			// search has hidden it.
			if (hasFocus)
				filterHistory(searchEdit.getText().toString());
		}
	};

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MarketAppItem info = (MarketAppItem) v.getTag();
			openCardDetail(info);
		}
	};

	/**
	 * Only onLoaded reads state. STATE_MENU_CONFIG reloads the menus, STATE_ERROR repeats the
	 * search, and no other value starts a retry there.
	 */
	int state = STATE_NONE;

	private static final int STATE_NONE = 0;
	private static final int STATE_SEARCH = 1;
	private static final int STATE_MENU_CONFIG = 2;
	private static final int STATE_CONTENT = 3;
	private static final int STATE_CONTENT_SEARCH = 4;
	private static final int STATE_ERROR = 5;

	private static final int HISTORY_HIDDEN = 2;
	private static final int HISTORY_VISIBLE = 1;

	/**
	 * Set when a search is asked for before banks exists; the menu branches of onRequestResult
	 * check it and call doSearch once the filters are set up.
	 */
	boolean pendingSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.up_layout_market_apps_search);

		setTitleText((CharSequence) StringResources.get("btn_search"));
		setLeftText((CharSequence) StringResources.get("btn_back"));

		int margin = getResources()
				.getDimensionPixelSize(R.dimen.up_margin_8dp);

		searchEdit = (UPEditText) findViewById(R.id.up_input_search);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit
				.setBackgroundResource(ResourceUtils.getId("bg_search_input", "drawable"));
		searchEdit.setHint(StringResources.get("hint_apps_search_tip"));
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		// Input is capped at 60 characters. Parsing only drops spaces and puts one '+' between
		// words, so searchKey is never longer than 60 either.
		searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				60) });

		searchEdit.addInputListener(searchTextListener);
		searchEdit.addFocusChangeListener(focusListener);

		searchButton = (UPButton) findViewById(R.id.up_btn_search);
		searchButton.setPadding(0, margin, 0, margin);
		searchButton.setEnabled(false);

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only input that is not blank starts a search. The history pane is hidden first,
				// so the results area is clear while results load or the menus are awaited.
				if (parseSearchKey()) {
					setHistoryVisibility(HISTORY_HIDDEN);
					if (banks != null) {
						doSearch();
					} else {
						pendingSearch = true;
					}
				}
			}
		});

		historyLayout = (RelativeLayout) findViewById(R.id.up_layout_history);

		tabListView = (UPTabListView) findViewById(R.id.up_benefit_pager);
		tabListView.setTabListener(this);
		tabListView.useThreeTabs();
		tabListView.setDivider(getResources().getDrawable(
				R.drawable.divider_horizontal_light));
		tabListView.setFilterDivider(getResources().getDrawable(
				R.drawable.divider_horizontal_light));
		tabListView.setBackgroundColor(getResources().getColor(
				R.color.up_app_background));
		tabListView.setFilterListColor(getResources().getColor(
				R.color.up_app_background));

		tabAdapter = new AppListAdapter(this, tabClickListener);
		tabListView.setListAdapter(tabAdapter);

		// 搜索历史初始化
		tsmDataEngine.initSearchAppHistory();

		searchHistoryView = findViewById(R.id.up_pane_history);

		clearHistoryFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.up_clear_history, null);
		clearHistoryFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clearSearchHistory();
				setHistoryVisibility(HISTORY_VISIBLE);
			}
		});

		historyList = (UPListView) findViewById(R.id.up_history_list);
		historyList.setDivider(getResources().getDrawable(
				R.drawable.divider_horizontal_light));
		historyList.addFooterView(clearHistoryFooter);

		// searchHistories is the list the adapter wraps, so it is refilled in place and never
		// replaced; filterHistory and clearSearchHistory rely on this before they call
		// notifyDataSetChanged.
		searchHistories.clear();
		searchHistories.addAll(tsmDataEngine.getSearchAppHistories());
		historyAdapter = new SearchHistoryAdapter(UPActivityMarketForCardAppsSearch.this, searchHistories,
				historyClickListener);
		historyList.setAdapter(historyAdapter);

		setHistoryVisibility(HISTORY_VISIBLE);
	};

	ArrayList<UPSearchHistory> searchHistories = new ArrayList<UPSearchHistory>();
	/**
	 * 记录搜索历史并发起搜索
	 */
	final void doSearch() {

		// The keyword goes into history before the request is sent, so even a search that later
		// fails shows up in the list. The time is stored as text in the yy-MM-dd HH:mm pattern.
		UPSearchHistory searchHistory = new UPSearchHistory();
		searchHistory.setSearchKey(searchKey);
		// 获取系统时间
		long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);

		SimpleDateFormat newFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
		String format = newFormat.format(date).toString();
		searchHistory.setSearchTime(format);
		// 保存搜索历史
		tsmDataEngine.addSearchAppHistory(searchHistory);
		// allApps is cleared here because the result branch only appends to it; without this, a
		// repeated search would show the old results twice. The button stays disabled until that
		// branch enables it again, and searchKey must already be set by parseSearchKey.
		allApps.clear();
		state = STATE_CONTENT_SEARCH;
		searchButton.setEnabled(false);
		searchEdit.clearInputFocus();

		UPAppSearchParam searchParam = new UPAppSearchParam();
		searchParam.setKeyWords(searchKey);
		searchParam.setSeId(configManager.getSeInfo().getSeId());

		searchApp(searchParam);
	}

	/**
	 * Compares text with each item's value, ignoring case, and returns the key of the first match,
	 * or null if nothing matches. applyFilters uses it to turn a tab label back into a filter key.
	 */
	private static String findValueByKey(FilterItem[] items, String text) {

		for (FilterItem item : items) {
			if (item.getValue().equalsIgnoreCase(text))
				return item.getKey();
		}

		return null;
	}

	/**
	 * Opens the detail screen with the item and its card type. A RESULT_OK from there makes
	 * onActivityResult run the last search again.
	 */
	private void openCardDetail(MarketAppItem info) {
		Intent intent = new Intent(UPActivityMarketForCardAppsSearch.this,
				UPActivityCardDetail.class);
		intent.putExtra("info", info);
		intent.putExtra("card_type", info.getCardType());
		startActivityForResult(intent, 1);
	}

	// Shows the stored history entries whose key starts with the given prefix
	private void filterHistory(String prefix) {
		// Refills searchHistories in place from storage. A null or empty prefix keeps every entry;
		// otherwise startsWith keeps case-sensitive matches, so 'ab' keeps 'abc' but not 'Abc'.
		// Showing the pane also sets the clear footer from the new count.
		searchHistories.clear();
		ArrayList<UPSearchHistory> histories = tsmDataEngine.getSearchAppHistories();
		ArrayList<UPSearchHistory> matched = new ArrayList<UPSearchHistory>();
		if (!TextUtils.isEmpty(prefix)) {
			for (UPSearchHistory history : histories) {
				if (history.getSearchKey().startsWith(prefix)) {
					matched.add(history);
				}
			}
			histories = matched;
		}
		if (histories != null && histories.size() > 0) {
			searchHistories.addAll(histories);
		}
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
		setHistoryVisibility(HISTORY_VISIBLE);
	}

	// Joins the space-separated words of the input with '+' into searchKey
	private boolean parseSearchKey() {
		// Splitting on single spaces yields empty strings for runs of spaces, and these are
		// skipped, so 'metro  card ' becomes 'metro+card' once the trailing '+' is cut. Empty or
		// all-space input returns false and leaves searchKey unchanged.
		boolean parsed = false;
		String[] words = searchEdit.getText().toString().split(" ");
		StringBuilder builder = new StringBuilder();
		for (String word : words) {
			if (word.length() > 0) {
				builder.append(word);
				builder.append("+");
			}
		}
		if (builder.length() > 0) {
			searchKey = builder.substring(0, builder.length() - 1);
			parsed = true;
		}
		return parsed;
	}

	private void clearSearchHistory() {
		// Storage is cleared and then read back, instead of just emptying the list, so
		// searchHistories matches whatever the engine still returns.
		tsmDataEngine.clearSearchAppHistories();
		searchHistories.clear();
		searchHistories.addAll(tsmDataEngine.getSearchAppHistories());
		historyAdapter.notifyDataSetChanged();
	}

	private void applyFilters() {
		// The tab labels hold the selection state: each tab's text is mapped back to its menu key,
		// and a key of "-1" switches that criterion off. An app is kept only if every active
		// criterion matches.
		String bankFilter = findValueByKey(banks, tabListView.getTabText(0));
		String typeFilter = findValueByKey(cardTypes, tabListView.getTabText(1));
		String statusFilter = findValueByKey(appStatuses,
				tabListView.getTabText(2));

		ArrayList<MarketAppItem> filtered = new ArrayList<MarketAppItem>();

		for (MarketAppItem app : allApps) {

			boolean take = true;

			if (!("-1".equals(bankFilter)))
				take = take && bankFilter.equals(app.getBankCode());

			// The card type is read from characters 14 and 15 of the AID, which for a 16-character
			// AID are its last two, so each AID must have at least 16 characters while this filter
			// is active.
			if (!("-1".equals(typeFilter)))
				take = take
						&& typeFilter.equals(app.getAppAid().substring(14, 16));

			if (!("-1".equals(statusFilter)))
				take = take && statusFilter.equals(app.getAppStatus().getCode());

			if (take)
				filtered.add(app);
		}

		displayGrouped(filtered);
	}

	/**
	 * Sorts results by status code in the order 05, 03, 06, 07, keeping the server order within
	 * each group. Apps with any other status code are left out of filteredApps and never shown.
	 */
	private void displayGrouped(List<MarketAppItem> apps) {

		filteredApps.clear();

		// group
		HashMap<String, List<MarketAppItem>> grouped = new HashMap<String, List<MarketAppItem>>();

		for (MarketAppItem app : apps) {
			String key = app.getAppStatus().getCode();

			if (grouped.containsKey(key)) {
				grouped.get(key).add(app);
			} else {
				List<MarketAppItem> list = new ArrayList<MarketAppItem>();
				list.add(app);
				grouped.put(key, list);
			}
		}

		List<MarketAppItem> normal = grouped.get("05");
		if (normal != null && normal.size() > 0) {
			for (MarketAppItem item : normal) {
				filteredApps.add(item);
			}
		}

		List<MarketAppItem> cashFirst = grouped.get("03");
		if (cashFirst != null && cashFirst.size() > 0) {
			for (MarketAppItem item : cashFirst) {
				filteredApps.add(item);
			}
		}

		List<MarketAppItem> lowBalance = grouped.get("06");
		if (lowBalance != null && lowBalance.size() > 0) {
			for (MarketAppItem item : lowBalance) {
				filteredApps.add(item);
			}
		}

		List<MarketAppItem> noCash = grouped.get("07");
		if (noCash != null && noCash.size() > 0) {
			for (MarketAppItem item : noCash) {
				filteredApps.add(item);
			}
		}

		// The list is cleared before choosing between the empty view and the new items.
		tabListView.clearList();

		if (filteredApps.size() == 0) {
			tabListView.showEmptyView(R.drawable.ic_empty_benefit,
					StringResources.get("toast_benefit_no_data"));
		} else {

			tabAdapter.setItems(filteredApps.toArray(new MarketAppItem[filteredApps
					.size()]));
			tabListView.showList();
		}
	}

	/**
	 * Copies the key and value of each menu item into a FilterItem. Null or empty input gives
	 * null, not an empty array.
	 */
	private static FilterItem[] convertMenuItems(UPTsmMenuItem[] menuItems) {

		FilterItem[] items = null;

		if (menuItems != null && menuItems.length != 0) {

			ArrayList<FilterItem> cachedMenus = new ArrayList<FilterItem>();

			for (UPTsmMenuItem item : menuItems) {
				FilterItem cachedItem = new FilterItem();
				cachedItem.setKey(item.getKey());
				cachedItem.setValue(item.getValue());

				cachedMenus.add(cachedItem);
			}

			items = cachedMenus.toArray(new FilterItem[0]);
		}

		return items;
	}

	@Override
	protected final void onRequestResult(TsmMessage msg, Object result) {

		super.onRequestResult(msg, result);
		switch (msg.getAction()) {
		case 14: {
			// The result carries all three menus. setupFilters needs each one to be non-empty;
			// after that a pending search runs, or else state becomes STATE_CONTENT.
			UPMenuConfigResult menuResult = (UPMenuConfigResult) result;
			// 保存配置
			banks = convertMenuItems(menuResult.getBanks());
			cardTypes = convertMenuItems(menuResult.getCardTypes());
			appStatuses = convertMenuItems(menuResult.getAppStatus());

			// 刷新列表项
			setupFilters();
			if (pendingSearch) {
				doSearch();
			} else {
				state = STATE_CONTENT;
			}
			break;
		}

		case 10: {
			// 保存搜索结果
			UPAppListItem[] appLists = ((UPAppListResult) result).getAppList();
			if (appLists != null) {
				for (UPAppListItem item : appLists) {
					MarketAppItem info = new MarketAppItem();
					info.setAppListItem(item);
					allApps.add(info);
				}
			}
			// The button comes back on only if the input still holds text.
			searchButton.setEnabled(!searchEdit.isEmpty());
			state = STATE_CONTENT;
			hideLoadingIndicator();

			applyFilters();
			break;
		}

		case 11: {
			// No new request is made here: the filters are applied again to the results already
			// held in allApps.
			dismissDialog();
			applyFilters();
			break;
		}
		case 15: {
			dismissDialog();
			showLoadingIndicator();
			// Menus can come from the launching intent's 'bank', 'type' and 'status' extras. If
			// any of them is missing or empty, restartSearch reloads through reloadAppList
			// instead.
			Intent intent = getIntent();
			banks = (FilterItem[]) intent.getParcelableArrayExtra("bank");
			cardTypes = (FilterItem[]) intent.getParcelableArrayExtra("type");
			appStatuses = (FilterItem[]) intent
					.getParcelableArrayExtra("status");

			if (banks == null || cardTypes == null || appStatuses == null
					|| banks.length <= 0 || cardTypes.length <= 0
					|| appStatuses.length <= 0) {

				restartSearch();
			} else {
				setupFilters();
				if (pendingSearch) {
					doSearch();
				} else {
					state = STATE_CONTENT;
				}
			}
			break;
		}
		}
	}

	@Override
	protected final void onRequestError(TsmMessage msg, String errCode,
			String errDesc) {

		super.onRequestError(msg, errCode, errDesc);

		switch (msg.getAction()) {
		case 14: {
			// A failed menu request sets STATE_MENU_CONFIG and a failed search sets STATE_ERROR,
			// so onLoaded can retry the right step. A failure under action 11 only shows a toast
			// and leaves state unchanged.
			state = STATE_MENU_CONFIG;
			showErrorView();
			break;
		}
		case 10:
			state = STATE_ERROR;
			showErrorView();
			break;

		case 11:
			dismissDialog();
			Toast.makeText(UPActivityMarketForCardAppsSearch.this,
					StringResources.get("tip_download_card_fail"), Toast.LENGTH_LONG)
					.show();
			break;
		}
	}

	/**
	 * Builds one adapter per menu and labels each tab with the first item of its array, so all
	 * three arrays must be non-null and non-empty. Because applyFilters reads these labels, the
	 * first item is the starting filter.
	 */
	final void setupFilters() {

		bankMenu = new FilterListAdapter(this, banks);
		bankMenu.resetSelection();
		tabListView.setTabText(0, banks[0].getValue());

		typeMenu = new FilterListAdapter(this, cardTypes);
		typeMenu.resetSelection();
		tabListView.setTabText(1, cardTypes[0].getValue());

		statusMenu = new FilterListAdapter(UPActivityMarketForCardAppsSearch.this, appStatuses);
		statusMenu.resetSelection();
		tabListView.setTabText(2, appStatuses[0].getValue());
	}

	@Override
	public final void initTitleBar() {
		// nothing.
	}

	@Override
	public final void initLoadingViews() {
		// The first load runs a search only if the input already holds a keyword; it waits for the
		// filter menus like the search button does.
		if (parseSearchKey()) {
			if (banks != null) {
				doSearch();
			} else {
				pendingSearch = true;
			}
		}
	}

	@Override
	protected final void onLoaded() {

		super.onLoaded();
		// The loading indicator shows on every call. A menu failure then reloads through
		// restartSearch, and a search failure repeats doSearch with the last searchKey; any other
		// state sends nothing.
		showLoadingIndicator();

		switch (state) {
		case STATE_MENU_CONFIG:
			restartSearch();
			break;

		case STATE_ERROR:
			doSearch();
			break;
		}
	}

	private void restartSearch() {

		// onLoaded does not handle STATE_SEARCH, so it will not start a second reload while this
		// one runs.
		state = STATE_SEARCH;
		reloadAppList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK, whatever its request code, refreshes the list by
		// repeating the last search; other result codes do nothing.
		switch (resultCode) {
		case RESULT_OK:

			showLoadingIndicator();
			doSearch();

			break;

		default:

			break;
		}
	}

	@Override
	protected final void goBack() {

		finish();
		playExitAnimation();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open filter tab (index -1 means none is open). Next, if there are
		// results and the history pane covers them, it hides the pane and shows historyLayout.
		// Only otherwise does it leave the screen.
		int index = this.tabListView.getSelectedIndex();
		if (-1 != index) {
			this.tabListView.toggleTabAt(index);
		} else if (this.allApps != null && this.allApps.size() > 0 && this.searchHistoryView.getVisibility() == View.VISIBLE) {
			setHistoryVisibility(HISTORY_HIDDEN);
			this.historyLayout.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected final String getPageName() {
		return "TSMMarketSearchView";
	}

	private void setHistoryVisibility(int visibility) {

		switch (visibility) {
		case HISTORY_VISIBLE:
			searchHistoryView.setVisibility(View.VISIBLE);
			// The clear-history footer shows only when there is something to clear.
			if (searchHistories.size() > 0) {
				clearHistoryFooter.setVisibility(View.VISIBLE);
			} else {
				clearHistoryFooter.setVisibility(View.GONE);
			}
			break;

		case HISTORY_HIDDEN:
			searchHistoryView.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	@Override
	public final void onTabsReset() {
	}

	@Override
	public final String onFilterSelected(int tab, int selected) {
		// selected indexes the same array the tab's adapter was built from. The chosen label
		// becomes the tab text, which applyFilters reads back, so the list refreshes on every
		// choice; an unknown tab gets an empty label.
		String selectedItem = "";
		switch (tab) {
		case 0:
			selectedItem = banks[selected].getValue();
			bankMenu.setSelected(selected);
			break;

		case 1:
			selectedItem = cardTypes[selected].getValue();
			typeMenu.setSelected(selected);
			break;

		case 2:
			selectedItem = appStatuses[selected].getValue();
			statusMenu.setSelected(selected);
			break;

		default:
			break;
		}

		tabListView.setTabText(tab, selectedItem);

		applyFilters();
		return selectedItem;
	}

	@Override
	public final void onTabClicked(int tab) {
		// Changes which menu adapter the drop-down shows. The adapters exist only after
		// setupFilters.
		switch (tab) {
		case 0:
			tabListView.setFilterAdapter(bankMenu);
			break;

		case 1:
			tabListView.setFilterAdapter(typeMenu);
			break;

		case 2:
			tabListView.setFilterAdapter(statusMenu);
			break;

		default:
			break;
		}
	}

	@Override
	public final void onItemClicked(int position) {

		// position indexes filteredApps, the ordered list from displayGrouped, and this matches
		// the array given to tabAdapter.
		MarketAppItem info = filteredApps.get(position);
		Intent intent = new Intent(UPActivityMarketForCardAppsSearch.this,
				UPActivityCardDetail.class);
		intent.putExtra("info", info);
		intent.putExtra("card_type", info.getCardType());
		startActivityForResult(intent, requestCode);
	}
}
