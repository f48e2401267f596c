/*
 * Shows a filterable, paged privilege list under three tabs: a two-level type list, a bank list
 * and a card-level list. onCreate sets up the widgets and requests the filter options (id 104).
 * Their result preselects every tab, matching an intent id against second-level values, and then
 * starts the first list load. Each list request (id 105) stores a PrivilegeListKey in listKey and
 * in its UPID, and results or failures carrying another key are ignored. loadPrivileges reads the
 * applied type through firstLevel.selectedIndex and selectedChildIndex, so applyFilter must run
 * before it.
 */
package com.unionpay.activity.privilege;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.unionpay.R;
import com.unionpay.adapter.PrivilegeAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPrivilege;
import com.unionpay.network.model.UPPrivilegeFilterItem;
import com.unionpay.network.model.req.UPPrivilegeListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPPrivilegeListRespParam;
import com.unionpay.network.model.resp.UPPrivilegeTypeRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.EditFormatListener;
import com.unionpay.widget.UPTabListView;
import com.unionpay.widget.UPTwoLevelList;
import com.unionpay.widget.WheelCallback;

/**
 * 优惠列表界面主项。
 */
public class UPActivityPrivilegeList extends UPActivityBase implements
		WheelCallback {

	/** 顶部过滤选项条 */
	UPTabListView tabList;

	/**
	 * Left column of the type panel. Its selectedIndex holds the applied type, while its selected
	 * position moves as the user browses.
	 */
	FirstLevelAdapter firstLevel;
	/**
	 * Right column, showing the children of the browsed type.
	 */
	SecondLevelAdapter childAdapter;
	/** 二级列表 */
	UPTwoLevelList twoLevelList;

	/** 列表数据适配器 */
	private PrivilegeAdapter privilegeAdapter;

	/**
	 * Options for tab 1 (banks) and tab 2 (card levels); onChanged puts them into the tab's filter
	 * list.
	 */
	private SecondLevelAdapter bankAdapter;

	private SecondLevelAdapter levelAdapter;
	/**
	 * Page number from the last accepted list response. A load-more request asks for pageNum + 1.
	 */
	private int pageNum = -1;
	/**
	 * Key of the latest list request, used to discard stale results and failures.
	 */
	private PrivilegeListKey listKey;
	/** 当前选定的二级列表的选定项下标 */
	int selectedChildIndex = 0;

	/**
	 * Set while a load-more request is pending, so onCancel2 does not send another.
	 */
	private boolean loadingMore = false;

	/** 历史选定子项信息 */
	SparseArray<Integer> selectedChildPositions = new SparseArray<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege_list);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setTitleText(LocalStrings.getString("title_privilege_list"));

		tabList = (UPTabListView) findViewById(R.id.tl_privilege);
		tabList.setExpanded(true);
		tabList.setTabListener(this);
		tabList.setTabCount(3);
		tabList.setListDivider(null);
		tabList.hideListDivider();
		tabList.setListMode();
		tabList.setListHeight(getResources().getDimensionPixelSize(
				R.dimen.padding_30));
		tabList.configureList(getResources().getColor(R.color.title_gray));
		Drawable divider = getResources()
				.getDrawable(R.drawable.list_divider);
		tabList.setFilterDivider(divider);
		tabList.showFilterDivider();
		tabList.setBackgroundColor(getResources().getColor(R.color.white));
		tabList.setListBackgroundColor(getResources().getColor(R.color.white));
		tabList.setFilterBackgroundColor(getResources().getColor(R.color.white));

		// The two-level list is the panel placed in the tab view. Its item listener drives
		// browsing and choosing of types.
		twoLevelList = new UPTwoLevelList(this);
		int width = getResources().getDimensionPixelSize(R.dimen.height_450);
		twoLevelList.setFixedWidth(width);
		twoLevelList.resetWeights();
		twoLevelList.hideRightDivider();
		twoLevelList.setItemListener(filterListener);
		tabList.setPanelView(twoLevelList);

		firstLevel = new FirstLevelAdapter(this, (byte) 0);
		twoLevelList.setLeftAdapter(firstLevel);
		childAdapter = new SecondLevelAdapter(this, (byte) 0);
		childAdapter.hasSelection = true;
		childAdapter.showDivider = true;
		twoLevelList.setRightAdapter(childAdapter);

		// The bank and level adapters start empty and are filled by the options response.
		bankAdapter = new SecondLevelAdapter(this, (byte) 0);
		levelAdapter = new SecondLevelAdapter(this, (byte) 0);

		privilegeAdapter = new PrivilegeAdapter(this);
		tabList.setDataAdapter(privilegeAdapter);

		loadTypes();
	}

	@Override
	protected final void onRequestResult(UPID upid, String result) {
		super.onRequestResult(upid, result);

		switch (upid.getID()) {
		// 优惠种类
		case 104:
			UPPrivilegeTypeRespParam resp = sendRequestSync(upid, result,
					UPPrivilegeTypeRespParam.class);
			if (resp != null) {

				firstLevel.items = resp.getPrivilegeTypes();
				bankAdapter.items = resp.getBanks();
				levelAdapter.items = resp.getCardLevels();
				firstLevel.notifyDataSetChanged();
				bankAdapter.notifyDataSetChanged();
				levelAdapter.notifyDataSetChanged();

				// If any tab has no options, or the first type has no children, the response is
				// passed to handleResult with code 10003 instead of being applied.
				if (firstLevel.getCount() == 0 || bankAdapter.getCount() == 0
						|| levelAdapter.getCount() == 0
						|| firstLevel.getFilterItem(0).getFilterChilds() == null
						|| firstLevel.getFilterItem(0).getFilterChilds().length == 0) {
					this.handleResult(upid, "10003");
				} else {
					// 预置选定项
					UPPrivilegeFilterItem[] firstItems = firstLevel.items;
					int firstIndex = 0;
					int childIndex = 0;
					// Searches every type's children for the intent id; the first match sets both
					// indexes. No id, or no match, keeps 0 and 0.
					String privilegeID = getIntent().getStringExtra("id");
					if (!TextUtils.isEmpty(privilegeID)) {
						boolean find = false;
						for (int j = 0; j < firstItems.length; j++) {
							UPPrivilegeFilterItem[] filters = firstItems[j]
									.getFilterChilds();
							if (filters != null && filters.length > 0) {
								for (int k = 0; k < filters.length; k++) {
									if (privilegeID.equals(filters[k]
											.getValue())) {
										firstIndex = j;
										childIndex = k;
										find = true;
										break;
									}
								}
							}
							if (find) {
								break;
							}
						}
					}
					// Every tab gets a selection before loading, because loadPrivileges reads all
					// three adapters.
					applyFilter(0, firstIndex, childIndex);
					applyFilter(1, 0, 0);
					applyFilter(2, 0, 0);

					loadPrivileges(3);
				}
			}
			break;
		// 优惠列表
		case 105:
			UPPrivilegeListRespParam respList = sendRequestSync(upid, result,
					UPPrivilegeListRespParam.class);
			if (respList != null) {
				PrivilegeListKey key = (PrivilegeListKey) upid.getData();

				// Only the response to the latest key is applied. loadingMore is cleared here so
				// the next scroll can load more.
				if (listKey.equals(key)) {
					loadingMore = false;
					int page = key.page;
					pageNum = respList.getPageNum();
					if (!respList.isLastPage()) {
						tabList.setFooterVisible(true);
					} else {
						tabList.setFooterVisible(false);
					}
					UPPrivilege[] priviList = respList.getPrivileges();
					// Page 3 is a full reload and page 1 a refresh that also calls requestRefresh;
					// both replace the list. Page 2 appends, and an empty page 2 only shows a
					// toast.
					if (priviList == null || priviList.length == 0) {
						if (3 == page) {
							privilegeAdapter.setPrivileges(null);
							privilegeAdapter.notifyDataSetChanged();
							tabList.showEmptyTip(LocalStrings.getString("tip_no_matched_privilege"));
						} else {
							if (1 == page) {
								privilegeAdapter.setPrivileges(null);
								privilegeAdapter.notifyDataSetChanged();
								tabList.requestRefresh();
								tabList.showEmptyTip(LocalStrings.getString("tip_no_matched_privilege"));
							} else {
								showToastWithIconMessage(LocalStrings.getString("tip_no_more"));
							}
						}
					} else {
						if (3 == page) {
							// Reloads scroll to the top before replacing the data, so the new
							// first item is in view.
							tabList.scrollListToTop();
							privilegeAdapter.setPrivileges(priviList);
							privilegeAdapter.notifyDataSetChanged();
							tabList.showContentOrEmpty();
						} else {
							if (1 == page) {
								tabList.scrollListToTop();
								privilegeAdapter.setPrivileges(priviList);
								privilegeAdapter.notifyDataSetChanged();
								tabList.showContentOrEmpty();

								tabList.requestRefresh();
							} else {
								privilegeAdapter.appendPrivileges(priviList);
								privilegeAdapter.notifyDataSetChanged();
								tabList.showContentOrEmpty();
							}
						}
					}
					showContent();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onNavigateByAction(UPID upid, String result, String msg) {
		super.onNavigateByAction(upid, result, msg);

		switch (upid.getID()) {
		// A failure to load types shows the full failure view, and onRetry then reloads the types.
		case 104:
			showLoadFailDefault();
			break;
		case 105:
			PrivilegeListKey key = (PrivilegeListKey) upid.getData();
			// Only the current key's failure counts. A failed load-more just clears loadingMore so
			// scrolling can try again, while reloads and refreshes show the list's failure state.
			if (key.equals(listKey)) {
				loadingMore = false;
				showContent();
				if (3 == key.page) {
					LocalStrings.getString("btn_reload");
					tabList.showLoadFailed();
				} else {
					if (1 == key.page) {
						LocalStrings.getString("btn_reload");
						tabList.showLoadFailed();
						tabList.requestRefresh();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onRetry() {
		super.onRetry();

		// Retry always restarts from the types, which reapplies the filters and reloads page 1.
		loadTypes();
	}

	@Override
	public final String formatLabel(int index, int item) {
		// Applies the chosen row to the given tab, resetting the type child to 0 (which only
		// matters for tab 0), and reloads from page 1.
		applyFilter(index, item, 0);
		loadPrivileges(3);
		return null;
	}

	private EditFormatListener filterListener = new EditFormatListener() {

		@Override
		public void onFormatStart(int rightPosition) {
			// A type child was picked: applies the browsed left row with that child and reloads
			// from page 1.
			tabList.reselectTab(0);

			applyFilter(0, firstLevel.getSelectedPosition(), rightPosition);
			loadPrivileges(3);
		}

		@Override
		public void onFormatEnd(int leftPosition) {
			// Before switching types, stores the right list's scroll position under the type being
			// left, so returning restores it. Types with no stored position start at 0.
			selectedChildPositions.put(firstLevel.getSelectedPosition(),
					twoLevelList.getRightFirstPosition());
			UPPrivilegeFilterItem filter = firstLevel
					.getFilterItem(leftPosition);
			firstLevel.setSelectedPosition(leftPosition);
			childAdapter.items = filter.getFilterChilds();
			// The applied child index is set again only when browsing back to the applied type.
			if (leftPosition == firstLevel.selectedIndex) {
				childAdapter.setSelectedPosition(selectedChildIndex);
			}
			firstLevel.notifyDataSetChanged();
			childAdapter.notifyDataSetChanged();
			Integer pos = selectedChildPositions.get(leftPosition);
			final int childPosition = (pos == null) ? 0 : pos.intValue();
			// Posted so the scroll position is applied after the new children are laid out.
			twoLevelList.post(new Runnable() {

				@Override
				public void run() {
					twoLevelList.setRightSelection(childPosition);
				}
			});
		}
	};

	@Override
	public final void onChanged(int index, int item) {
		// Shows the bank or level options in the filter list with the applied row selected; other
		// item values change nothing.
		switch (item) {
		case 1:
			tabList.setFilterAdapter(bankAdapter);
			tabList.setFilterSelection(bankAdapter.getSelectedPosition());
			bankAdapter.notifyDataSetChanged();
			break;
		case 2:
			tabList.setFilterAdapter(levelAdapter);
			tabList.setFilterSelection(levelAdapter.getSelectedPosition());
			levelAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	@Override
	public final void onSelected(int index) {
		// Opens the same detail link form as the my-privileges list: base URL plus the item's path
		// for the current city.
		UPPrivilege priv = privilegeAdapter.getPrivilege(index);
		String url = dataEngine.getUrl("url_privilege", true)
				+ priv.getDetailUrl(LocationHelper.getInstance(
						UPActivityPrivilegeList.this).getCityCode());
		LocalStrings.getString("title_privilege_detail");
		openWebPageAuto(url);
	}

	@Override
	public final void onScrollStart() {
		loadPrivileges(3);
	}

	@Override
	public final void onCancel2() {
		// Load-more entry point; skipped while a load-more request is pending.
		if (!loadingMore) {
			loadPrivileges(2);
		}
	}

	@Override
	public final void onScanPhoto() {
		loadPrivileges(1);
	}

	/**
	 * 加载优惠种类数据。
	 */
	private void loadTypes() {
		showLoadingWithColor(Color.WHITE);
		UPRequest request = new UPRequest<UPWalletReqParam>(
				"equity.getCourtesyTypes", new UPWalletReqParam());
		sendWalletRequestById(104, AppConfig.walletRequestUrl,
				request);
	}

	/**
	 * 设置对应标签的筛选项。
	 * 
	 * @param leftPosition
	 *            标签下标
	 * @param rightPosition
	 *            选定项下标
	 * @param filterIndex
	 *            二级列表选定项下标
	 */
	private void applyFilter(int leftPosition, int rightPosition,
			int filterIndex) {
		switch (leftPosition) {
		case 0:
			// Out-of-range positions fall back to the first row; for example, applyFilter(1, 5, 0)
			// with three banks selects bank 0.
			if (rightPosition < 0 || rightPosition >= firstLevel.getCount()) {
				rightPosition = 0;
			}
			firstLevel.setSelectedPosition(rightPosition);
			// selectedIndex and selectedChildIndex record the applied type and child, which
			// loadPrivileges reads.
			firstLevel.selectedIndex = rightPosition;
			UPPrivilegeFilterItem firstFilter = firstLevel
					.getFilterItem(rightPosition);
			UPPrivilegeFilterItem[] childList = firstFilter.getFilterChilds();

			if (filterIndex < 0 || filterIndex >= childList.length) {
				filterIndex = 0;
			}
			childAdapter.items = childList;
			childAdapter.setSelectedPosition(filterIndex);
			selectedChildIndex = filterIndex;
			// Tab 0 shows the chosen child's name, not the type's name.
			tabList.setTabText(leftPosition, childAdapter
					.getFilterItem(filterIndex).getName());
			firstLevel.notifyDataSetChanged();
			childAdapter.notifyDataSetChanged();
			break;
		case 1:
			if (rightPosition < 0 || rightPosition >= bankAdapter.getCount()) {
				rightPosition = 0;
			}
			bankAdapter.setSelectedPosition(rightPosition);
			tabList.setTabText(leftPosition, bankAdapter.getFilterItem(
					rightPosition).getName());
			bankAdapter.notifyDataSetChanged();
			break;
		case 2:
			if (rightPosition < 0 || rightPosition >= levelAdapter.getCount()) {
				rightPosition = 0;
			}
			levelAdapter.setSelectedPosition(rightPosition);
			tabList.setTabText(leftPosition, levelAdapter.getFilterItem(
					rightPosition).getName());
			levelAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取优惠列表。
	 * 
	 * @param page
	 *            加载类型
	 */
	private void loadPrivileges(int page) {
		int pageIndex;
		// Page 3 reloads page 1 with the loading view, and page 1 asks for page 1 without it. Any
		// other value marks loadingMore and asks for the page after pageNum; for example, pageNum
		// 2 gives 3.
		if (3 == page) {
			pageIndex = 1;
			tabList.showLoading();
		} else if (1 == page) {
			pageIndex = 1;
		} else {
			loadingMore = true;
			pageIndex = pageNum + 1;
		}

		// The applied type child plus the selected bank and level values form the key. The request
		// copies its fields from that key, so a result can be matched back to it.
		UPPrivilegeFilterItem filterItem = firstLevel.getFilterItem(firstLevel.selectedIndex).getFilterChilds()[selectedChildIndex];
		// The list has no keyword: the key's keyword is empty.
		listKey = new PrivilegeListKey(this, page, filterItem.getValue(),
				bankAdapter.getSelectedItem().getValue(),
				levelAdapter.getSelectedItem().getValue(), "", pageIndex, (byte) 0);
		UPRequest request = new UPRequest<UPPrivilegeListReqParam>(
				"equity.getCourtesyList",
				new UPPrivilegeListReqParam(listKey.typeId, listKey.bankId,
						listKey.levelId, listKey.keyword, null, LocalStrings
								.getString("number_privilege_bank_count"), 10,
						pageIndex));
		sendWalletRequest(new UPID(105, listKey),
				AppConfig.walletRequestUrl, request);
	}

}
