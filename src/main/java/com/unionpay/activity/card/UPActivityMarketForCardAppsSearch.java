/*
 * Drives a card-app search screen backed by a TSM service (SeManager), showing either the stored
 * search history or the filtered results in a three-tab list. Startup is a chain of asynchronous
 * tasks whose results all arrive in tsmCallback: task 1002, then task 15 (which reads the menu
 * arrays from the Intent), then task 14 if those arrays are missing, and task 10 for each search.
 * The field step records how far this chain got, so onRetry re-sends only the task that failed,
 * and dataLoaded remembers a search submitted before the chain finished. Search results land in
 * allApps, and applyFilters narrows them by the three tab choices into filteredApps.
 */
package com.unionpay.activity.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.network.model.UPTsmCardInfo;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.UPSearchHistory;
import com.unionpay.tsm.data.UPTSMDataEngine;
import com.unionpay.tsm.data.UPTsmMenuItem;
import com.unionpay.tsm.data.io.UPTsmStatus;
import com.unionpay.tsm.data.io.result.UPAppListResult;
import com.unionpay.tsm.data.io.result.UPMenuConfigResult;
import com.unionpay.tsm.data.param.UPAppSearchParam;
import com.unionpay.tsm.data.param.UPGetSeAppListParam;
import com.unionpay.tsm.io.TsmResponse;
import com.unionpay.tsm.utils.TsmConstants;
import com.unionpay.ui.CardAppListAdapter;
import com.unionpay.ui.FilterMenuAdapter;
import com.unionpay.ui.SearchHistoryAdapter;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPTabListView;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.WheelCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UPActivityMarketForCardAppsSearch extends UPActivityBase
		implements WheelCallback {

	protected static final String TAG = UPActivityMarketForCardAppsSearch.class
			.getSimpleName();
	/**
	 * Last submitted search term, set from the title edit box or a tapped history entry and sent
	 * by searchApps.
	 */
	String keyWord;

	private SeManager tsmService;

	/**
	 * Bank, type and status filter choices as key/value pairs, from the Intent extras or a task 14
	 * result; a key of "-1" means no filter for that tab.
	 */
	UPTsmMenuItem[] bankItems;
	UPTsmMenuItem[] typeItems;
	UPTsmMenuItem[] statusItems;

	/**
	 * Unfiltered results of the latest search; applyFilters reads from here and groupAndShow
	 * writes the visible subset to filteredApps, whose positions onSelected indexes.
	 */
	final ArrayList<CardAppInfo> allApps = new ArrayList<CardAppInfo>();
	private final ArrayList<CardAppInfo> filteredApps = new ArrayList<CardAppInfo>();

	final ArrayList<UPSearchHistory> searchHistories = new ArrayList<UPSearchHistory>();

	UPListView historyList;
	UPTextView recentLabel;
	UPTextView clearHistoryView;
	UPTabListView tabList;

	private CardAppListAdapter resultAdapter;
	SearchHistoryAdapter historyAdapter;

	private FilterMenuAdapter bankMenu, typeMenu, statusMenu;

	/**
	 * Clears the stored history, then reloads the list from the engine so the adapter reflects
	 * what is actually stored, and hides the whole history section.
	 */
	private final View.OnClickListener clearListener = new View.OnClickListener() {

		@Override
		public final void onClick(final View arg0) {

			dataEngine2.clearSearchAppHistories();

			searchHistories.clear();
			searchHistories.addAll(dataEngine2.getSearchAppHistories());
			historyAdapter.notifyDataSetChanged();

			recentLabel.setVisibility(View.GONE);
			clearHistoryView.setVisibility(View.GONE);
			historyList.setVisibility(View.GONE);

		}

	};

	/**
	 * Runs a tapped history entry as a search; the entry is read from the row's tag, so rows
	 * without a tag are ignored.
	 */
	private final View.OnClickListener historyClickListener = new View.OnClickListener() {

		@Override
		public final void onClick(final View v) {
			final UPSearchHistory data = (UPSearchHistory) v.getTag();
			if (null != data) {

				final String key = data.getSearchKey();
				if (null != key) {

					keyWord = key;

					setTitleEditText(keyWord);

					hideKeyboard();

					// step 4 or higher means menus are known, so the search can run now; -1 is the
					// ARGB value of Color.WHITE.
					if (4 <= step) {
						setupMenus();

						searchApps();
						showLoadingWithColor(-1);
					} else {
						// Before that, the search is deferred: dataLoaded makes the task 15 or 14
						// handler start it once menus arrive, and if an earlier task has already
						// failed (step 1 to 3) the fail view is shown so the user can retry.
						if (step > 0)
							showLoadFailDefault();
						else
							showLoadingWithColor(-1);
						dataLoaded = true;
					}
				}

			}
		}
	};

	UPTSMDataEngine dataEngine2;
	/**
	 * Progress of the load chain: 0 at start, 1 after task 1002 fails, 2 after task 15 fails, 3
	 * after task 14 fails, 4 once menus are ready or results arrived, 5 after a search fails.
	 */
	int step = 0;

	/**
	 * True once the user asked for a search while step was below 4.
	 */
	boolean dataLoaded = false;

	@Override
	public final void onScrollStart() {

	}

	@Override
	public final void onCancel2() {

	}

	@Override
	public final void onScanPhoto() {
		searchApps();

	}

	/**
	 * Set only while formatLabel re-filters, so an empty result shows an inline tip inside the tab
	 * list instead of replacing the whole page.
	 */
	private boolean filtering = false;

	/**
	 * Maps each tab's current label back to its menu key, keeps the apps that pass all three
	 * checks and hands them to groupAndShow. Example: bank key "-1" accepts every bank, while type
	 * key "02" keeps only apps whose AID has "02" at characters 14 and 15, so every AID must be at
	 * least 16 characters long.
	 */
	final void applyFilters() {
		final String b = findKeyByValue(bankItems, tabList.getTabText(0));
		final String t = findKeyByValue(typeItems, tabList.getTabText(1));
		final String s = findKeyByValue(statusItems, tabList.getTabText(2));

		final List<CardAppInfo> filter = new ArrayList<CardAppInfo>();
		for (final CardAppInfo info : allApps) {
			final boolean bankMatch = "-1".equals(b) ? true : b
					.equals(info.getBankId());
			final boolean typeMatch = "-1".equals(t) ? true : t
					.equals(info.getAid().substring(14, 16));
			final boolean statusMatch = "-1".equals(s) ? true : s
					.equals(info.getStatusEntry().getCode());
			if (bankMatch && typeMatch && statusMatch)
				filter.add(info);
		}

		groupAndShow(filter);

	}

	/**
	 * Opens the app at this position of filteredApps, which matches the order groupAndShow
	 * produced.
	 */
	@Override
	public final void onSelected(final int position) {
		final CardAppInfo obj = filteredApps.get(position);

		final String status = obj.getStatusEntry().getCode();

		// While the SE handler reports an operation in progress, apps in status "05" or "00" only
		// get a notice dialog.
		if (tsmService.getSeHandler().isOperationInProgress()
				&& ("05".equals(status) || "00".equals(status))) {
			showConfirmDialog(15,
					LocalStrings.getString("tip_have_downloading"),
					LocalStrings.getString("btn_iknow"), "");
			return;
		}
		// Status "05" goes to the card detail screen for result 114, which onActivityResult
		// handles; every other status opens the apply detail screen without waiting for a result.
		if (status.equals("05")) {
			final UPTsmCardInfo cardInfo = new UPTsmCardInfo();
			cardInfo.setAppID(obj.getAid());
			cardInfo.setAppVersion(obj.getVersion());
			cardInfo.setIsDemo(false);
			cardInfo.setBankName(obj.getAppName());

			final Intent intent = new Intent(this,
					UPActivityCardDetail.class);
			intent.putExtra("info", cardInfo);
			startActivityForResult(intent, 114);
		} else {
			final Intent intent = new Intent(this,
					UPActivityCardApplyDetail.class);
			intent.putExtra("status", status);
			intent.putExtra("info", obj);
			intent.putExtra("cardType", obj.getCategory());
			intent.putExtra("applyTime", obj.getApplyTime());
			startActivity(intent);
		}
	}

	/**
	 * Handles taps on a result row, using the CardAppInfo stored in the view's tag; only status
	 * codes "07", "06" and "05" react.
	 */
	private final View.OnClickListener cardClickListener = new View.OnClickListener() {

		@Override
		public final void onClick(final View v) {

			final CardAppInfo appInfo = (CardAppInfo) v.getTag();

			if ("07".equals(appInfo.getStatusEntry().getCode())) {
				final String status = appInfo.getStatusEntry().getCode();

				if (status.equals("05")) {
					final UPTsmCardInfo cardInfo = new UPTsmCardInfo();
					cardInfo.setAppID(appInfo.getAid());
					cardInfo.setAppVersion(appInfo.getVersion());

					final Intent intent = new Intent(
							UPActivityMarketForCardAppsSearch.this,
							UPActivityCardDetail.class);
					intent.putExtra("info", cardInfo);
					startActivityForResult(intent, 114);
				} else {
					final Intent intent = new Intent(
							UPActivityMarketForCardAppsSearch.this,
							UPActivityCardApplyDetail.class);
					intent.putExtra("status", status);
					intent.putExtra("info", appInfo);
					intent.putExtra("cardType", appInfo.getCategory());
					intent.putExtra("applyTime", appInfo.getApplyTime());
					startActivity(intent);
				}

			} else if ("06".equals(appInfo.getStatusEntry().getCode())) {
				// Status "06" starts the apply flow for result 115, so a successful apply re-runs
				// the search in onActivityResult.
				final Intent intent = new Intent(
						UPActivityMarketForCardAppsSearch.this,
						UPActivityCardApply.class);
				intent.putExtra("appAid", appInfo.getAid());
				intent.putExtra("appVersion", appInfo.getVersion());
				intent.putExtra("transElsType", 0);
				startActivityForResult(intent, 115);

			} else if ("05".equals(appInfo.getStatusEntry().getCode())) {
				final String status = appInfo.getStatusEntry().getCode();

				if (status.equals("05")) {
					final UPTsmCardInfo cardInfo = new UPTsmCardInfo();
					cardInfo.setAppID(appInfo.getAid());
					cardInfo.setAppVersion(appInfo.getVersion());

					final Intent intent = new Intent(
							UPActivityMarketForCardAppsSearch.this,
							UPActivityCardDetail.class);
					intent.putExtra("info", cardInfo);
					startActivityForResult(intent, 114);
				} else {
					final Intent intent = new Intent(
							UPActivityMarketForCardAppsSearch.this,
							UPActivityCardApplyDetail.class);
					intent.putExtra("status", status);
					intent.putExtra("info", appInfo);
					intent.putExtra("cardType", appInfo.getCategory());
					intent.putExtra("applyTime", appInfo.getApplyTime());
					startActivity(intent);
				}

			}
		}
	};

	/**
	 * Swaps in the filter menu adapter that belongs to the tab at index; other indexes leave the
	 * current adapter in place.
	 */
	@Override
	public final void onChanged(final int which, final int index) {
		switch (index) {
		case 0:
			tabList.setFilterAdapter(bankMenu);
			break;

		case 1:
			tabList.setFilterAdapter(typeMenu);
			break;

		case 2:
			tabList.setFilterAdapter(statusMenu);
			break;

		default:
			break;
		}
	}

	/**
	 * Called when a filter entry is chosen: which is the tab (0 bank, 1 type, 2 status) and index
	 * the menu entry; it updates the label and highlight and then re-filters, so the label must
	 * match an item value for applyFilters to find its key.
	 */
	@Override
	public final String formatLabel(final int which, final int index) {
		String text = "";
		switch (which) {
		case 0:
			text = bankItems[index].getValue();
			bankMenu.setSelectedIndex(index);
			break;

		case 1:
			text = typeItems[index].getValue();
			typeMenu.setSelectedIndex(index);
			break;

		case 2:
			text = statusItems[index].getValue();
			statusMenu.setSelectedIndex(index);
			break;

		default:
			break;
		}
		tabList.setTabText(which, text);

		filtering = true;
		applyFilters();
		filtering = false;

		return text;
	}

	/**
	 * Re-sends only the task recorded in step; step 4 (nothing failed) does nothing, and step 1
	 * re-creates the SeManager as onCreate does.
	 */
	@Override
	protected final void onRetry() {
		super.onRetry();

		switch (step) {
		case 1:
			if (dataEngine.isTsmSupported()) {
				tsmService = new SeManager(this.getApplicationContext());
				tsmService.setListener(tsmCallback);
				tsmService.executeTask(1002, new Object[0]);
			}
			break;
		case 2:
			loadSeAppList();
			break;

		case 3:
			requestMenuConfig();
			break;

		case 5:
			searchApps();
			break;

		default:
			break;
		}
	}

	/**
	 * Every search is saved to history first, and allApps is emptied before the request because
	 * the task 10 handler only appends to it.
	 */
	final void searchApps() {
		final UPSearchHistory history = new UPSearchHistory();

		history.setSearchKey(keyWord);

		dataEngine2.addSearchAppHistory(history);

		allApps.clear();

		final UPAppSearchParam param = new UPAppSearchParam();
		param.setKeyWords(keyWord);
		param.setSeId(dataEngine.getSeInfo().getKey());
		tsmService.executeTask(10, param);
	}

	private final ICCardCallback tsmCallback = new ICCardCallback() {

		@Override
		public final void onResult(final int taskId, final Bundle result) {
			// errors of TSM tasks below 1001 are handled separately
			if (taskId >= 1001 || "0000".equals(result.getString("resp"))) {
				// Task 1002 reaches this switch even on failure, so it checks its own response
				// code.
				switch (taskId) {

				case 1002:
					if ("0000".equals(result.getString("resp"))) {
						loadSeAppList();
						// With a search waiting, the loading view stays up until results arrive;
						// otherwise the history view is shown.
						if (dataLoaded)
							showLoadingWithColor(-1);
						else
							showContent();

					} else {
						showLoadFailDefault();
						step = 1;
					}
					break;
				case 11:
					// Task 11 only closes the dialog and redraws the current filter over the
					// existing allApps.
					dismissDialogs();
					applyFilters();
					break;

				case 10:
					final UPAppListResult res = (UPAppListResult) result
							.getSerializable("msg");
					final UPAppListItem[] items = res.getAppList();
					if (items != null) {
						for (final UPAppListItem item : items) {
							final CardAppInfo info = new CardAppInfo();
							info.copyFromListItem(item);
							allApps.add(info);
						}
					}

					// Results arrived, so step 4 makes later searches run at once, and the result
					// tabs replace the history list.
					step = 4;

					showContent();
					historyList.setVisibility(View.GONE);
					tabList.setVisibility(View.VISIBLE);

					applyFilters();
					break;

				case 14: {
					final UPMenuConfigResult res2 = (UPMenuConfigResult) result
							.getSerializable("msg");
					// Copies the three menus; copyMenuItems returns null for an empty list, which
					// setupMenus requires to be non-empty.
					bankItems = copyMenuItems(res2.getBanks());
					typeItems = copyMenuItems(res2.getCardTypes());

					statusItems = copyMenuItems(res2.getAppStatus());

					setupMenus();

					// Runs the deferred search if one is waiting; otherwise marks the menus ready
					// for the next search.
					if (dataLoaded) {
						searchApps();
					} else
						step = 4;
					break;
				}

				case 15:
					dismissDialogs();
					if (dataLoaded)
						showLoadingWithColor(-1);
					else
						showContent();

					// Menus passed in by the caller are used when all three are non-empty; if any
					// is missing, task 14 fetches them from the service.
					final Intent intent = getIntent();

					bankItems = (UPTsmMenuItem[]) intent.getParcelableArrayExtra("bank");
					typeItems = (UPTsmMenuItem[]) intent.getParcelableArrayExtra("type");
					statusItems = (UPTsmMenuItem[]) intent.getParcelableArrayExtra("status");

					if (bankItems != null && bankItems.length > 0
							&& typeItems != null && typeItems.length > 0
							&& statusItems != null && statusItems.length > 0) {
						if (dataLoaded) {
							setupMenus();
							searchApps();
						} else
							step = 4;
					} else {
						requestMenuConfig();
					}
					break;

				default:
					break;
				}
			} else {
				// Error path: an empty message falls back to the local text for the response code.
				final TsmResponse res = new TsmResponse(taskId);
				final String code = result.getString("resp");
				String msg = result.getString("msg");
				if (TextUtils.isEmpty(msg))
					msg = LocalStrings.getString(UPTsmStatus
							.getLocalErrorMsg(code));
				switch (res.getTaskId()) {
				case 10:
					// Failed tasks record the step to resume from, then fall through to the fail
					// view that offers onRetry.
					step = 5;
					break;
				case 11:
					dismissDialogs();
					Toast.makeText(UPActivityMarketForCardAppsSearch.this,
							LocalStrings.getString("tip_download_card_fail"),
							Toast.LENGTH_LONG).show();
					// A task 11 failure only shows a toast and keeps the current screen.
					return;
				case 14:
					step = 3;
					break;
				case 15:
					dismissDialogs();
					if ("10019".equals(code)) {
						showMessageDialog(17,
								LocalStrings.getString("agent_install_message"));
					} else if ("10023".equals(code)) {
						showMessageDialog(17,
								LocalStrings.getString("agent_update_message"));
					} else if ("10024".equals(code)) {
						showConfirmDialog(19,
								LocalStrings.getString("nfc_not_enable_message"),
								LocalStrings.getString("btn_goto_setting"),
								LocalStrings.getString("btn_cancel"));
					} else if ("10017".equals(code)) {
						// This code marks TSM as unsupported, opens the card apply web page and
						// closes the screen, the same as onCreate does for an unsupported device.
						dataEngine.setTsmSupported(false);
						final String url = TsmConstants.APPLY_CARD_URL
								+ dataEngine.getTsmUrlParams();
						final String title = LocalStrings.getString("title_apply_quickpass_card");
						openWebPageAuto(url);
						showToastMessage(LocalStrings.getString("title_tsm_not_support"));
						finish();
					} else if ("10022".equals(code)) {
						showMessageDialog(18,
								LocalStrings.getString("agent_update_message"));
					} else {
						showLoadFailDefault();
						showToastWithIconMessage(msg);
					}
					// Every task 15 error resumes at loadSeAppList and returns early, since each
					// branch above has already shown its own dialog or fail view.
					step = 2;
					return;

				default:
					break;
				}
				showLoadFailDefault();
			}
		}
	};

	final void requestMenuConfig() {
		tsmService.executeTask(14, new Object[0]);
	}

	@Override
	protected final void onKeyboardDone() {
		onCancel();
	}

	/**
	 * Hides the soft keyboard using the window token of the currently focused view.
	 */
	final void hideKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected final void onEditClick() {
		onCancel();
	}

	/**
	 * Narrows the history to entries starting with the trimmed text (case-sensitive), or shows all
	 * of them when the text is empty, then switches back to the history view. Example: "ab" keeps
	 * "abc" but not "Abc" or "cab".
	 */
	@Override
	protected final void onEditTextChanged(final View view, final Editable arg1) {
		super.onEditTextChanged(view, arg1);

		final String key = arg1.toString().trim();

		searchHistories.clear();
		List<UPSearchHistory> all = dataEngine2.getSearchAppHistories();
		List<UPSearchHistory> histories = new ArrayList<UPSearchHistory>();

		if (!TextUtils.isEmpty(key)) {
			for (final UPSearchHistory history : all) {
				if (history.getSearchKey().startsWith(key)) {
					histories.add(history);
				}
			}

		} else {
			histories = all;
		}

		if (null != histories && histories.size() > 0)
			searchHistories.addAll(histories);
		if (null != historyAdapter) {
			historyAdapter.notifyDataSetChanged();
		}
		onCancel();
	}

	/**
	 * Runs a search only for a non-empty trimmed term, following the same deferral rules as
	 * historyClickListener; returning true marks the action as consumed.
	 */
	@Override
	protected final boolean onEditorAction(final int actionId) {
		// 点击键盘中的搜索按钮
		if (EditorInfo.IME_ACTION_SEARCH == actionId) {

			final String key = getTitleText().trim();
			if (!TextUtils.isEmpty(key)) {
				hideKeyboard();

				keyWord = key;

				if (4 <= step) {
					setupMenus();
					searchApps();
					showLoadingWithColor(Color.WHITE);
				} else {
					if (step > 0)
						showLoadFailDefault();
					else
						showLoadingWithColor(Color.WHITE);
					dataLoaded = true;
				}

				return true;
			}
		}

		return false;
	}

	@Override
	protected final void onEditFocusChanged() {

	}

	@Override
	protected final String getPageName() {
		return "TSMMarketSearchView";
	}

	/**
	 * Case-insensitive match of a tab label against item values; returns the first match's key, or
	 * null when no value matches.
	 */
	private static String findKeyByValue(final UPTsmMenuItem[] items,
			final String value) {
		for (final UPTsmMenuItem item : items) {
			if (item.getValue().equalsIgnoreCase(value)) {
				return item.getKey();
			}
		}
		return null;
	}

	/**
	 * Builds new items holding only key and value; returns null rather than an empty array for
	 * null or empty input.
	 */
	private static UPTsmMenuItem[] copyMenuItems(final UPTsmMenuItem[] items) {
		if (items == null || items.length == 0) {
			return null;
		}
		final List<UPTsmMenuItem> list = new ArrayList<UPTsmMenuItem>();
		for (final UPTsmMenuItem item : items) {
			final UPTsmMenuItem copy = new UPTsmMenuItem();
			copy.setKey(item.getKey());
			copy.setValue(item.getValue());
			list.add(copy);
		}
		return list.toArray(new UPTsmMenuItem[0]);
	}

	/**
	 * Groups apps by status code and shows them in the order 05, 03, 06, 07, keeping the original
	 * order inside each group; apps with any other code are left out. Example: statuses 07, 05,
	 * 09, 03 appear as 05, 03, 07, with 09 omitted.
	 */
	private void groupAndShow(final List<CardAppInfo> apps) {
		filteredApps.clear();

		// group
		final Map<String, List<CardAppInfo>> map = new HashMap<String, List<CardAppInfo>>();
		for (final CardAppInfo app : apps) {
			final String status = app.getStatusEntry().getCode();
			if (map.containsKey(status)) {
				map.get(status).add(app);
			} else {
				final List<CardAppInfo> list = new ArrayList<CardAppInfo>();
				list.add(app);
				map.put(status, list);
			}
		}

		// merge in status order 05, 03, 06, 07
		List<CardAppInfo> list;

		list = map.get("05");
		if (null != list && list.size() > 0) {
			for (final CardAppInfo item : list) {
				filteredApps.add(item);
			}
		}

		list = map.get("03");
		if (null != list && list.size() > 0) {
			for (final CardAppInfo item : list) {
				filteredApps.add(item);
			}
		}

		list = map.get("06");
		if (null != list && list.size() > 0) {
			for (final CardAppInfo item : list) {
				filteredApps.add(item);
			}
		}

		list = map.get("07");
		if (null != list && list.size() > 0) {
			for (final CardAppInfo item : list) {
				filteredApps.add(item);
			}
		}

		// refresh data
		tabList.requestRefresh();
		// Empty after filtering shows a tip inside the tab list; empty on a fresh search replaces
		// the page with the empty view.
		if (filteredApps.size() == 0) {
			if (filtering) {
				tabList.showEmptyTip(LocalStrings.getString("toast_benefit_no_data"));
			} else {
				showEmptyView(LocalStrings.getString("toast_benefit_no_data"));
			}

		} else {
			// The adapter gets an array copy, so later changes to filteredApps need another
			// setApps call.
			resultAdapter.setApps(filteredApps.toArray(new CardAppInfo[filteredApps
					.size()]));
			tabList.showContentOrEmpty();
		}
	}

	/**
	 * Switches to history mode: the history list becomes visible and the result tabs are hidden.
	 */
	private void onCancel() {
		showContent();
		historyList.setVisibility(View.VISIBLE);

		// The header and the clear footer appear only when the history is non-empty and the
		// adapter already reports the same count.
		if ((searchHistories.size() > 0)
				&& (searchHistories.size() == historyAdapter.getCount())) {
			recentLabel.setVisibility(View.VISIBLE);
			clearHistoryView.setVisibility(View.VISIBLE);

		} else {
			recentLabel.setVisibility(View.GONE);
			clearHistoryView.setVisibility(View.GONE);

		}
		tabList.setVisibility(View.GONE);
	}

	/**
	 * Both handled results mark this screen's result as OK for its caller and re-run the current
	 * search, so the status changes show up.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 114:
			if (105 == resultCode) {
				setResult(Activity.RESULT_OK);
				showLoadingWithColor(Color.WHITE);
				searchApps();
			}
			break;

		case 115:
			if (RESULT_OK == resultCode) {
				setResult(Activity.RESULT_OK);
				showLoadingWithColor(Color.WHITE);
				searchApps();
			}
			break;
		}
	}

	/**
	 * Requires all three menu arrays to be non-null and non-empty; each tab starts labelled with
	 * its first item, and new adapters discard any earlier selection.
	 */
	final void setupMenus() {
		bankMenu = new FilterMenuAdapter(this, bankItems);
		bankMenu.enableValueMode();
		tabList.setTabText(0, bankItems[0].getValue());

		typeMenu = new FilterMenuAdapter(this, typeItems);
		typeMenu.enableValueMode();
		tabList.setTabText(1, typeItems[0].getValue());

		statusMenu = new FilterMenuAdapter(this, statusItems);
		statusMenu.enableValueMode();
		tabList.setTabText(2, statusItems[0].getValue());
	}

	/**
	 * Uses the stored SE id; if it is empty, the card number from the PBOC manager is used and
	 * cached in the data engine for later searches.
	 */
	final void loadSeAppList() {
		final UPGetSeAppListParam param = new UPGetSeAppListParam();

		String seId = dataEngine.getSeInfo().getKey();
		if (TextUtils.isEmpty(seId)) {
			seId = tsmService.getPbocManager().getCardNumber();
			dataEngine.getSeInfo().setKey(seId);
		}

		param.setSeId(seId);
		tsmService.executeTask(15, param);

	}

	/**
	 * Sets up the views and loads the stored history into history mode, then either leaves for the
	 * web apply page when TSM is unsupported or starts the load chain with task 1002.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_for_card_apps_search);

		dataEngine2 = UPTSMDataEngine.getInstance(this.getApplicationContext());

		setTitleEditInputType();

		setTitleEditHint(LocalStrings.getString("hint_search_bank"));
		setTitleEditBackground();
		setTitleSearchIcon();
		setTitleEditLength(getResources().getColor(R.color.white));

		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

		tabList = (UPTabListView) findViewById(R.id.tablist);
		tabList.setTabListener(this);
		tabList.setTabCount(3);
		tabList.hideListDivider();

		tabList.setFilterDivider(getResources().getDrawable(R.drawable.line_gray_white));
		tabList.setBackgroundColor(getResources().getColor(R.color.bg_tab_gray));
		tabList.setFilterBackgroundColor(getResources().getColor(R.color.bg_tab_gray));

		resultAdapter = new CardAppListAdapter(this,
				cardClickListener);
		tabList.setDataAdapter(resultAdapter);

		historyAdapter = new SearchHistoryAdapter(this, searchHistories,
				historyClickListener);

		historyList = (UPListView) findViewById(R.id.historyList);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.view_search_history_header, null);
		recentLabel = (UPTextView) headerView.findViewById(R.id.tv_recent);
		historyList.addHeaderView(headerView);

		View footerView = LayoutInflater.from(this).inflate(
				R.layout.view_search_history_footer, null);
		clearHistoryView = (UPTextView) footerView
				.findViewById(R.id.tv_clear_history);
		historyList.addFooterView(footerView);

		historyList.setAdapter(historyAdapter);

		clearHistoryView.setOnClickListener(clearListener);
		dataEngine2.initSearchAppHistory();

		searchHistories.clear();
		searchHistories.addAll(dataEngine2.getSearchAppHistories());

		// Starts in history mode; the result tabs appear only after the first search returns.
		onCancel();

		if (!dataEngine.isTsmSupported()) {
			dataEngine.setTsmSupported(false);
			final String url = TsmConstants.APPLY_CARD_URL
					+ dataEngine.getTsmUrlParams();
			final String title = LocalStrings.getString("title_apply_quickpass_card");
			openWebPageAuto(url);
			showToastMessage(LocalStrings.getString("title_tsm_not_support"));
			finish();
			return;
		}
		tsmService = new SeManager(this.getApplicationContext());
		tsmService.setListener(tsmCallback);
		tsmService.executeTask(1002, new Object[0]);
	}
}
