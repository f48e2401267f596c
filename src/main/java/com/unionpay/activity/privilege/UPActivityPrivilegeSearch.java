/*
 * Runs a keyword search over privileges, switching between a panel of saved keywords and a
 * filtered, paged result list. Submitting a keyword records it in the persisted history and calls
 * search(), which loads the filter types first (request 104) when they are not ready and then
 * sends a list request (request 105). The two-level type picker and the bank and card-level
 * filters keep their selection in the adapters. Each list request stores its key in activeRequest,
 * and results or errors whose key does not equal it are dropped. Page modes 3 and 1 reload page 1,
 * while other modes append the next page.
 */
package com.unionpay.activity.privilege;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.unionpay.R;
import com.unionpay.adapter.PrivilegeAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.UPWalletBillSearchData;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPrivilege;
import com.unionpay.network.model.UPPrivilegeFilterItem;
import com.unionpay.network.model.req.UPPrivilegeSearchReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPPrivilegeListRespParam;
import com.unionpay.network.model.resp.UPPrivilegeTypeRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.EditFormatListener;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPTabListView;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPTwoLevelList;
import com.unionpay.widget.WheelCallback;

import java.util.ArrayList;

/**
 * Passed to tabListView.setTabListener in onCreate, so filter, paging and row events come back
 * through the WheelCallback methods near the end of the class.
 */
public class UPActivityPrivilegeSearch extends UPActivityBase implements WheelCallback {
	UPTwoLevelList twoLevelList;
	private EditFormatListener twoLevelListener;
	private NormalFilterAdapter levelAdapter;
	private NormalFilterAdapter bankAdapter;

	/**
	 * onFormatEnd treats its index as a type row of the left column, and onFormatStart treats it
	 * as a child row of the type currently open.
	 */
	final class FilterSelectListener implements EditFormatListener {
		final UPActivityPrivilegeSearch activity;

		FilterSelectListener(UPActivityPrivilegeSearch activity) {
			this.activity = activity;
		}

		/**
		 * Opens a type without applying it: saves the right column's scroll for the type being
		 * left, shows the new type's children and restores the scroll last saved for that type.
		 */
		@Override
		public final void onFormatEnd(final int index) {
			// Keyed by the old selectedPosition, so this must run before
			// setSelectedPosition(index) replaces it.
			UPActivityPrivilegeSearch.this.historyScrollPositions.put(activity.firstLevelAdapter.getSelectedPosition(), Integer.valueOf(activity.twoLevelList.getRightFirstPosition()));
			UPPrivilegeFilterItem firstItem = activity.firstLevelAdapter.getFilterItem(index);
			activity.firstLevelAdapter.setSelectedPosition(index);
			activity.secondLevelAdapter.filterItems = firstItem.getFilterChilds();
			if (index == UPActivityPrivilegeSearch.this.firstLevelAdapter.selectedPosition2) {
				activity.secondLevelAdapter.setSelectedPosition(index);
			}
			activity.firstLevelAdapter.notifyDataSetChanged();
			activity.secondLevelAdapter.notifyDataSetChanged();
			// SparseIntArray returns 0 for a type never visited, so its children start at the top.
			Integer scroll = (Integer) UPActivityPrivilegeSearch.this.historyScrollPositions.get(index);
			final int scrollPosition = scroll == null ? 0 : scroll.intValue();
			// Posted so the scroll is applied after the list has handled the data change above.
			activity.twoLevelList.post(new Runnable() {
				@Override
				public final void run() {
					activity.twoLevelList.setRightSelection(scrollPosition);
				}
			});
		}

		/**
		 * Applies the tapped child of the open type and reloads page 1 with the loading view,
		 * after tab 0 is reselected.
		 */
		@Override
		public final void onFormatStart(int index) {
			activity.tabListView.reselectTab(0);
			activity.applyFilter(0, activity.firstLevelAdapter.getSelectedPosition(), index);
			activity.requestPrivileges(3);
		}
	}

	FirstFilterAdapter firstLevelAdapter;
	NormalFilterAdapter secondLevelAdapter;

	String keyword;
	/**
	 * Key of the newest list request; results and errors are compared against it with equals.
	 */
	private PrivilegeSearchKey activeRequest;
	private PrivilegeAdapter listAdapter;
	/**
	 * Stays -1 until a list result arrives; a next-page request asks for this value plus one.
	 */
	private int currentPageNum;
	UPTabListView tabListView;
	UPListView historyListView;
	SearchHistoryAdapter historyAdapter;
	/**
	 * Rows shown in the history panel: either the whole history or only the keywords matching the
	 * typed text.
	 */
	ArrayList<UPWalletBillSearchData> displayedHistory;
	/**
	 * Persisted history loaded in onCreate; saveHistoryKeyword and the clear button both save it
	 * back through dataEngine.
	 */
	SyncedList<UPWalletBillSearchData> historyStore;
	UPTextView clearHistoryButton;
	UPTextView recentLabel;
	/**
	 * Child row applied under the type in selectedPosition2; requestPrivileges reads it.
	 */
	int selectedChildIndex;
	/**
	 * Set once the type response has non-empty lists; until then search() fetches the types first.
	 */
	private boolean filtersReady;
	/**
	 * Right-column scroll position, keyed by left-column row.
	 */
	SparseIntArray historyScrollPositions;
	/**
	 * True while a next-page request is pending, so onCancel2 does not send another.
	 */
	private boolean loadingMore;

	public UPActivityPrivilegeSearch() {
		this.currentPageNum = -1;
		this.displayedHistory = new ArrayList();
		this.selectedChildIndex = 0;
		this.loadingMore = false;
		this.filtersReady = false;
		this.historyScrollPositions = new SparseIntArray();
		this.twoLevelListener = new FilterSelectListener(this);
	}

	/**
	 * Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
	 */
	final void hideSoftInput() {
		// Nothing to hide when no view holds the focus.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		}
	}

	/**
	 * Moves the keyword to the top of the history: the first entry with the same text is dropped
	 * from both lists, and a new entry with the keyword's hashCode as its ID is stored, persisted
	 * and shown at index 0.
	 */
	final void saveHistoryKeyword() {
		for (Object entry : historyStore.toArray()) {
			UPWalletBillSearchData item = (UPWalletBillSearchData) entry;
			if (item.getKeyword().equals(keyword)) {
				displayedHistory.remove(item);
				historyStore.remove(item);
				break;
			}
		}
		UPWalletBillSearchData searchHistory = new UPWalletBillSearchData();
		searchHistory.setID(String.valueOf(keyword.hashCode()));
		searchHistory.setKeyword(keyword);
		historyStore.addIfAbsent(searchHistory);
		historyStore.updateSyncTime();
		this.dataEngine.saveData(UPDataEngine$LocalDataType.PRIVILEGE_SEARCH_HISTORY, historyStore);
		displayedHistory.add(0, searchHistory);
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets every filter to its first entry and loads page 1; without filter data it requests the
	 * types instead, and the 104 handler then sends the list request.
	 */
	final void search() {
		if (filtersReady) {
			showLoadingWithColor(-1);
			applyFilter(0, 0, 0);
			applyFilter(1, 0, 0);
			applyFilter(2, 0, 0);
			requestPrivileges(3);
		} else {
			onCancel();
		}
	}

	private void applyFilter(int index, int position, int secondPosition) {
		switch (index) {
			case 0:
				// An out-of-range position falls back to 0, so position 5 with 3 types selects
				// type 0.
				if (position < 0 || position >= firstLevelAdapter.getCount()) {
					position = 0;
				}
				firstLevelAdapter.setSelectedPosition(position);
				// selectedPosition2 records the applied type, while selectedPosition can later
				// move when another type is only opened.
				this.firstLevelAdapter.selectedPosition2 = position;
				// The chosen type must have a non-null child array, because its length is read
				// next.
				UPPrivilegeFilterItem[] items = firstLevelAdapter.getFilterItem(position).getFilterChilds();
				if (secondPosition < 0 || secondPosition >= items.length) {
					secondPosition = 0;
				}
				secondLevelAdapter.filterItems = items;
				secondLevelAdapter.setSelectedPosition(secondPosition);
				this.selectedChildIndex = secondPosition;
				// Tab 0 shows the applied child's name, not the type's name.
				tabListView.setTabText(index, secondLevelAdapter.getFilterItem(secondPosition).getName());
				firstLevelAdapter.notifyDataSetChanged();
				secondLevelAdapter.notifyDataSetChanged();
				break;
			case 1:
				// Banks and card levels are single lists, so they only clamp and select the
				// position.
				if (position < 0 || position >= bankAdapter.getCount()) {
					position = 0;
				}
				bankAdapter.setSelectedPosition(position);
				tabListView.setTabText(index, bankAdapter.getFilterItem(position).getName());
				bankAdapter.notifyDataSetChanged();
				break;
			case 2:
				if (position < 0 || position >= levelAdapter.getCount()) {
					position = 0;
				}
				levelAdapter.setSelectedPosition(position);
				tabListView.setTabText(index, levelAdapter.getFilterItem(position).getName());
				levelAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	/**
	 * pageMode 3 starts a fresh search on page 1 with the loading view, 1 reloads page 1 without
	 * it, and any other value fetches the next page: with currentPageNum 2 it asks for page 3.
	 */
	private void requestPrivileges(int pageMode) {
		int page = 1;
		if (3 == pageMode) {
			tabListView.showLoading();
		} else if (1 != pageMode) {
			this.loadingMore = true;
			page = this.currentPageNum + 1;
		}
		// The applied child comes from selectedPosition2 and selectedChildIndex, not from the rows
		// currently open in the panel.
		UPPrivilegeFilterItem item = firstLevelAdapter.getFilterItem(firstLevelAdapter.selectedPosition2).getFilterChilds()[selectedChildIndex];
		activeRequest = new PrivilegeSearchKey(this, pageMode, item.getValue(), item.getParentID(), bankAdapter.getSelectedItem().getValue(), levelAdapter.getSelectedItem().getValue(), keyword, page);
		UPRequest request = new UPRequest("equity.getCourtesyListByName", new UPPrivilegeSearchReqParam(keyword, LocalStrings.getString("number_privilege_bank_count"), 10, page));
		// Request id 105 carries the key, so both handlers get it back from id.getData().
		sendWalletRequest(new UPID(105, activeRequest), AppConfig.walletRequestUrl, request);
	}

	/**
	 * Fetches the type, bank and card-level filters; the response comes back as request 104.
	 */
	private void onCancel() {
		showLoadingWithColor(-1);
		sendWalletRequestById(104, AppConfig.walletRequestUrl, new UPRequest("equity.getCourtesyTypes", new UPWalletReqParam()));
	}

	//服务器请求访问入口，可以用来显示你的请求数据
	@Override
	protected final void onRequestResult(UPID id, String result) {
		// Request 104 fills the three filter adapters, and request 105 fills the result list.
		super.onRequestResult(id, result);
		switch (id.getID()) {
			case 104:
				UPPrivilegeTypeRespParam data = sendRequestSync(id, result, UPPrivilegeTypeRespParam.class);
				if (data != null) {
					firstLevelAdapter.filterItems = data.getPrivilegeTypes();
					bankAdapter.filterItems = data.getBanks();
					levelAdapter.filterItems = data.getCardLevels();
					firstLevelAdapter.notifyDataSetChanged();
					bankAdapter.notifyDataSetChanged();
					levelAdapter.notifyDataSetChanged();
					// Filters count as ready only when all three lists are non-empty and the first
					// type has children, because search() and requestPrivileges read position 0 of
					// each.
					if (firstLevelAdapter.getCount() != 0 && bankAdapter.getCount() != 0 && levelAdapter.getCount() != 0 && firstLevelAdapter.getFilterItem(0).getFilterChilds() != null && firstLevelAdapter.getFilterItem(0).getFilterChilds().length != 0) {
						this.filtersReady = true;
						applyFilter(0, 0, 0);
						applyFilter(1, 0, 0);
						applyFilter(2, 0, 0);
						requestPrivileges(3);
						return;
					}
					// Otherwise the response is passed to handleResult with status "10003".
					handleResult(id, "10003");
					return;
				}
				return;
			case 105:
				UPPrivilegeListRespParam param = (UPPrivilegeListRespParam) sendRequestSync(id, result, UPPrivilegeListRespParam.class);
				if (param != null) {
					PrivilegeSearchKey key = (PrivilegeSearchKey) id.getData();
					// Ignores results whose key does not equal the latest one, such as a page
					// still in flight when a filter changed.
					if (activeRequest.equals(key)) {
						loadingMore = false;
						// The handler reads the page mode back from key.page.
						int pageMode = key.page;
						currentPageNum = param.getPageNum();
						// The footer stays visible while the response says more pages remain.
						if (!param.isLastPage()) {
							tabListView.setFooterVisible(true);
						} else {
							tabListView.setFooterVisible(false);
						}
						UPPrivilege[] items = param.getPrivileges();
						// With no rows, a fresh search or a reload clears the list and shows the
						// empty tip, while a next-page load keeps the rows it has and only shows a
						// toast.
						if (items == null || items.length == 0) {
							if (3 == pageMode) {
								listAdapter.setPrivileges(null);
								listAdapter.notifyDataSetChanged();
								tabListView.showEmptyTip(LocalStrings.getString("tip_no_matched_privilege"));
							} else if (1 == pageMode) {
								listAdapter.setPrivileges(null);
								listAdapter.notifyDataSetChanged();
								tabListView.requestRefresh();
								tabListView.showEmptyTip(LocalStrings.getString("tip_no_matched_privilege"));
							} else {
								showToastWithIconMessage(LocalStrings.getString("tip_no_more"));
							}
						} else if (3 == pageMode) {
							tabListView.scrollListToTop();
							listAdapter.setPrivileges(items);
							listAdapter.notifyDataSetChanged();
							tabListView.showContentOrEmpty();
						} else if (1 == pageMode) {
							tabListView.scrollListToTop();
							listAdapter.setPrivileges(items);
							listAdapter.notifyDataSetChanged();
							tabListView.showContentOrEmpty();
							tabListView.requestRefresh();
						} else {
							listAdapter.appendPrivileges(items);
							listAdapter.notifyDataSetChanged();
							tabListView.showContentOrEmpty();
						}
						// Every accepted result, empty or not, switches from the history panel to
						// the results.
						showPrivilegeList();
					}
				}
			default:
				return;
		}
	}

	/**
	 * Shows the history panel instead of the results; the label and clear button depend on the
	 * stored history, not on how many rows match the typed text.
	 */
	private void refreshHistory() {
		showContent();
		historyListView.setVisibility(0);
		if (historyStore.size() > 0) {
			recentLabel.setVisibility(0);
			clearHistoryButton.setVisibility(0);
		} else {
			recentLabel.setVisibility(8);
			clearHistoryButton.setVisibility(8);
		}
		tabListView.setVisibility(8);
		historyAdapter.notifyDataSetChanged();
	}

	private void showPrivilegeList() {
		showContent();
		historyListView.setVisibility(8);
		tabListView.setVisibility(0);
	}

	//服务器错误访问入口
	@Override
	protected final void onNavigateByAction(UPID id, String status, String msg) {
		// A failed type load shows the default failure view; a failed list load is handled only
		// when its key equals activeRequest.
		super.onNavigateByAction(id, status, msg);
		switch (id.getID()) {
			case 104:
				showLoadFailDefault();
				break;
			case 105:
				PrivilegeSearchKey key = (PrivilegeSearchKey) id.getData();
				if (key.equals(activeRequest)) {
					// Cleared so a later scroll can ask for the next page again.
					this.loadingMore = false;
					showPrivilegeList();
					// Only modes 3 and 1 show the failure view; a failed next-page load changes
					// nothing else on screen.
					if (3 == key.page) {
						LocalStrings.getString("btn_reload");
						tabListView.showLoadFailed();
					} else if (1 == key.page) {
						LocalStrings.getString("btn_reload");
						tabListView.showLoadFailed();
						tabListView.requestRefresh();
					}
				}
				break;
			default:
		}
	}

	/**
	 * Retrying starts over from the filter types.
	 */
	@Override
	protected final void onRetry() {
		super.onRetry();
		onCancel();
	}

	/**
	 * Tapping the search field brings back the history panel.
	 */
	@Override
	protected final void onEditClick() {
		refreshHistory();
	}

	@Override
	protected final void onEditFocusChanged() {
	}

	/**
	 * Filters the history as the user types: trimmed text keeps the entries whose keyword contains
	 * it, so "cof" keeps "coffee", and empty text shows every entry.
	 */
	@Override
	protected final void onEditTextChanged(View view, Editable s) {
		super.onEditTextChanged(view, s);
		if (historyStore.size() > 0) {
			displayedHistory.clear();
			String editKeyword = s.toString().trim();
			if (!TextUtils.isEmpty(editKeyword)) {
				for (Object entry : historyStore.toArray()) {
					UPWalletBillSearchData item = (UPWalletBillSearchData) entry;
					if (item.getKeyword().contains(editKeyword)) {
						displayedHistory.add(item);
					}
				}
			} else {
				for (int i = 0; i < historyStore.size(); i++) {
					displayedHistory.add(historyStore.get(i));
				}
			}
		}
		refreshHistory();
	}

	/**
	 * Only the search action (EditorInfo.IME_ACTION_SEARCH, 3) with non-blank text starts a
	 * search; returning false leaves every other action to the default handling.
	 */
	@Override
	protected final boolean onEditorAction(int actionId) {
		if (3 != actionId) {
			return false;
		}
		String search = getTitleText().trim();
		if (TextUtils.isEmpty(search)) {
			return false;
		}
		hideSoftInput();
		this.keyword = search;
		saveHistoryKeyword();
		search();
		return true;
	}

	/**
	 * Restores every stored keyword to the panel, dropping any filter from typing.
	 */
	@Override
	protected final void onKeyboardDone() {
		this.displayedHistory.clear();
		for (int i = 0; i < historyStore.size(); i++) {
			displayedHistory.add(historyStore.get(i));
		}
		refreshHistory();
	}

	/**
	 * Opens the detail page of the tapped privilege: the configured base URL plus its detail path
	 * for the current city code.
	 */
	@Override
	public final void onSelected(int position) {
		UPPrivilege privilege = listAdapter.getPrivilege(position);
		String url = this.dataEngine.getUrl("url_privilege", true) + privilege.getDetailUrl(LocationHelper.getInstance(this).getCityCode());
		LocalStrings.getString("title_privilege_detail");
		openWebPageAuto(url);
	}

	/**
	 * A choice in tab index applies that position, with child 0 for the type tab, and reloads page
	 * 1; the returned label is always null.
	 */
	@Override
	public final String formatLabel(int index, int position) {
		applyFilter(index, position, 0);
		requestPrivileges(3);
		return null;
	}

	/**
	 * Switches on position, not index: 1 puts the bank adapter in the filter panel and 2 the level
	 * adapter, each with its current selection restored; any other value leaves the panel as it
	 * is.
	 */
	@Override
	public final void onChanged(int index, int position) {
		switch (position) {
			case 1:
				tabListView.setFilterAdapter(bankAdapter);
				tabListView.setFilterSelection(bankAdapter.getSelectedPosition());
				bankAdapter.notifyDataSetChanged();
				break;
			case 2:
				tabListView.setFilterAdapter(levelAdapter);
				tabListView.setFilterSelection(levelAdapter.getSelectedPosition());
				levelAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	/**
	 * Next-page request, skipped while one is pending; the result and error handlers clear
	 * loadingMore for the current key.
	 */
	@Override
	public final void onCancel2() {
		if (!this.loadingMore) {
			requestPrivileges(2);
		}
	}

	/**
	 * Reloads page 1 with the loading view.
	 */
	@Override
	public final void onScrollStart() {
		requestPrivileges(3);
	}

	/**
	 * Reloads page 1 in mode 1, without the loading view.
	 */
	@Override
	public final void onScanPhoto() {
		requestPrivileges(1);
	}

	/**
	 * Builds the views and adapters and ends on the history panel; this method sends no request of
	 * its own.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege_search);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setTitleEditHint((CharSequence) LocalStrings.getString("hint_search_privilege"));
		setTitleEditInputType();
		setTitleEditBackground();
		setTitleSearchIcon();
		setTitleEditLength(getResources().getColor(R.color.white));
		this.tabListView = (UPTabListView) findViewById(R.id.tl_privilege);
		this.tabListView.setExpanded(true);
		this.tabListView.setTabListener(this);
		this.tabListView.disablePull();
		// The three tabs match applyFilter indexes 0 for type, 1 for bank and 2 for card level.
		this.tabListView.setTabCount(3);
		this.tabListView.setTabsVisible(false);
		this.tabListView.setListDivider((Drawable) null);
		this.tabListView.hideListDivider();
		this.tabListView.setListMode();
		this.tabListView.setListHeight(getResources().getDimensionPixelSize(R.dimen.padding_30));
		this.tabListView.configureList(getResources().getColor(R.color.title_gray) );
		Drawable divider = getResources().getDrawable(R.drawable.list_divider);
		this.tabListView.setFilterDivider(divider);
		this.tabListView.showFilterDivider();
		this.tabListView.setBackgroundColor(getResources().getColor(R.color.white));
		this.tabListView.setListBackgroundColor(getResources().getColor(R.color.white));
		this.tabListView.setFilterBackgroundColor(getResources().getColor(R.color.white));
		// The type tab uses a two-level panel, with types on the left and their children on the
		// right.
		this.twoLevelList = new UPTwoLevelList(this);
		this.twoLevelList.setFixedWidth(getResources().getDimensionPixelSize(R.dimen.height_450));
		this.twoLevelList.resetWeights();
		this.twoLevelList.hideRightDivider();
		this.twoLevelList.setItemListener(this.twoLevelListener);
		this.tabListView.setPanelView(this.twoLevelList);
		this.firstLevelAdapter = new FirstFilterAdapter(this);
		this.twoLevelList.setLeftAdapter(firstLevelAdapter);
		this.secondLevelAdapter = new NormalFilterAdapter(this);
		this.secondLevelAdapter.showDivider = true;
		this.secondLevelAdapter.selectedFromSearch = true;
		this.twoLevelList.setRightAdapter(secondLevelAdapter);
		this.bankAdapter = new NormalFilterAdapter(this);
		this.levelAdapter = new NormalFilterAdapter(this);
		this.listAdapter = new PrivilegeAdapter(this);
		this.tabListView.setDataAdapter(listAdapter);
		this.historyListView = (UPListView) findViewById(R.id.lv_history);
		View header = LayoutInflater.from(this).inflate(R.layout.view_search_history_header, null);
		this.historyListView.addHeaderView(header);
		View footer = LayoutInflater.from(this).inflate(R.layout.view_search_history_footer, null);
		this.historyListView.addFooterView(footer);
		this.historyAdapter = new SearchHistoryAdapter(this);
		this.historyListView.setAdapter(historyAdapter);
		this.historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Row positions include the header view, so its count is subtracted; a negative
				// result means the header was tapped.
				position -= historyListView.getHeaderViewsCount();
				if (position >= 0) {
					UPWalletBillSearchData data = historyAdapter.getHistoryItem(position);
					if (data != null) {
						hideSoftInput();
						keyword = data.getKeyword();
						saveHistoryKeyword();
						setTitleEditText(keyword);
						showLoadingWithColor(-1);
						search();
					}
				}
			}
		});
		this.recentLabel = (UPTextView) header.findViewById(R.id.tv_recent);
		this.clearHistoryButton = (UPTextView) footer.findViewById(R.id.tv_clear_history);
		// Empties both history lists, persists the empty store and hides the label and the button.
		this.clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				displayedHistory.clear();
				historyAdapter.notifyDataSetChanged();
				historyStore.clear();
				historyStore.updateSyncTime();
				dataEngine.saveData(UPDataEngine$LocalDataType.PRIVILEGE_SEARCH_HISTORY, historyStore);
				recentLabel.setVisibility(8);
				clearHistoryButton.setVisibility(8);
			}
		});
		// Must be loaded before refreshHistory, which reads its size.
		this.historyStore = this.dataEngine.getLocalData(UPDataEngine$LocalDataType.PRIVILEGE_SEARCH_HISTORY);
		for (int i = 0; i < historyStore.size(); i++) {
			displayedHistory.add(historyStore.get(i));
		}
		refreshHistory();
	}
}
