/*
 * Shows the life services home page: a banner pager with page dots above a three-column,
 * reorderable grid of the user's shortcut apps for the current city. showCityTip requests banners
 * (id 8) and the city's apps (id 9), and onRequestResult hands each reply to a task run by
 * TaskManager. Per-source states then decide in onScanPhoto whether content, the failure page or
 * the end of a pull-to-refresh is shown. onCancel2 fills the grid by filtering the city apps and
 * ordering them by the locally stored shortcut list. Deleting a cell in edit mode changes that
 * stored list, and onResume reloads after the all-apps page flags a change.
 */
package com.unionpay.activity.life;

import com.unionpay.data.UPDataEngine$LocalDataType;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelledex.util.nfccardmanager.CardManager;
import com.unionpay.R;
import com.unionpay.activity.UPActivityCityList;
import com.unionpay.activity.hce.UPActivityCards;
import com.unionpay.base.ExitConfirmHelper;
import com.unionpay.base.UPActivityUpdateAppInfoData;
import com.unionpay.base.UPActivityUpdateAppInfoData.ContentTypes;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPAppShortcut;
import com.unionpay.data.UPDataEngine;
import com.unionpay.manager.TaskManager;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPLifeAppItems;
import com.unionpay.network.model.UPMainTopItems;
import com.unionpay.network.model.req.UPLifeModuleReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPShortcutsRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.UPPullToRefreshLifeMainView;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * 生活服务首页
 *
 */
public class UPActivityLife extends UPActivityUpdateAppInfoData {

	/**
	 * 定义Adapter
	 */
	private TopAdPagerAdapter pagerAdapter;

	// banner items for view pager
	UPLifeAppItems[] shortcutItems = null;
	/**
	 * City app list from the id 9 reply; onCancel2 filters and reorders it for the grid.
	 */
	private UPLifeAppItems[] appItems = null;
	int pendingState = -1;
	/**
	 * Set by a pull-to-refresh. While it is true, a finished load closes the refresh animation
	 * instead of replacing the page with content or the failure view, and the flag is then
	 * cleared.
	 */
	boolean pendingRefresh = false;
	UPShortcutsRespParam shortcutsResp, appShortcutsResp;
	/**
	 * Local, user-ordered shortcut list that decides which city apps reach the grid and in what
	 * order.
	 */
	SyncedList<UPAppShortcut> shortcutStore;
	// UI components
	private LinearLayout dotContainer;
	private ViewPager viewPager;
	private UPPullToRefreshLifeMainView contentContainer;
	DynamicGridView gridView;
	// local variables
	private int currentDot = -1;
	/**
	 * Once true it keeps the content path in onScanPhoto open for all later calls, so those calls
	 * reuse whatever responses are stored.
	 */
	private boolean dataLoaded = false;

	/**
	 * -1 before any request, 0 while a request is out, 1 once its reply is stored, 2 after the
	 * request failed.
	 */
	int bannerState = -1, appState = -1;

	/**
	 * Rebuilds one dot per banner and resets the pager to the first page. With no banners the
	 * pager is hidden and the dot row stays empty.
	 */
	private void buildDots() {

		dotContainer.removeAllViews();

		if ((shortcutItems == null) || (shortcutItems.length <= 0)) {
			viewPager.setVisibility(View.GONE);
			return;
		}

		// currentDot is set before selectDot(0), so that call resets dot 0 rather than an index
		// left over from a longer earlier list, whose child would no longer exist.
		currentDot = 0;
		viewPager.setVisibility(View.VISIBLE);

		// create dots using shortcut items info
		int count = shortcutItems.length;
		for (int i = 0; i < count; i++) {
			ImageView dot = (ImageView) View.inflate(this, R.layout.cell_dot,
					null);
			dot.setImageResource(R.drawable.ic_dot_none);
			dotContainer.addView(dot);
		}

		// Example: one banner hides the dot row, while two or more banners show it.
		dotContainer.setVisibility(1 < count ? View.VISIBLE : View.GONE);

		// notify data set changed
		pagerAdapter.notifyDataSetChanged();
		// force sync view pager selection with dot index
		viewPager.setCurrentItem(0);
		selectDot(0);
	}

	/**
	 * Moves the pager to the page and swaps the highlight. The previously marked dot gets the
	 * plain image before currentDot is updated.
	 */
	private void selectDot(int selected) {

		if ((selected < 0) && (selected >= dotContainer.getChildCount())) {
			return;
		}

		viewPager.setCurrentItem(selected);

		// disable current dot
		if (currentDot >= 0) {
			ImageView dot = (ImageView) dotContainer.getChildAt(currentDot);
			dot.setImageResource(R.drawable.ic_dot_none);
		}

		currentDot = selected;
		// enable selected dot
		ImageView dot = (ImageView) dotContainer.getChildAt(selected);
		dot.setImageResource(R.drawable.ic_dot_selected);
	}

	/**
	 * Keeps the dots in step when the user swipes the pager.
	 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pageIndex) {
			selectDot(pageIndex);
		}
	};

	@Override
	public void onScanPhoto() {

		// Content path: all three sources report 1, or a first load has already finished.
		if (((1 == shortcutsState) && (1 == bannerState) && (1 == appState))
				|| dataLoaded) {
			// The arrays are replaced only when both replies carry a list, so one missing list
			// keeps the earlier banners and apps in place.
			if (((null != shortcutsResp) && (null != shortcutsResp
					.getShortcutsList()))
					&& ((null != appShortcutsResp) && (null != appShortcutsResp
							.getShortcutsList()))) {
				applyVersionCheck();

				shortcutItems = this.shortcutsResp.getShortcutsList();
				appItems = this.appShortcutsResp.getShortcutsList();
			}

			resumeOrCheck();
			dataLoaded = true;
			if (!pendingRefresh) {
				showContent();
			} else {
				contentContainer.onRefreshComplete();
				pendingRefresh = false;
			}
		} else if ((2 == shortcutsState) || (2 == bannerState)
				|| (2 == appState)) {
			if (!pendingRefresh) {
				showLoadFailDefault();
			} else {
				contentContainer.onRefreshComplete();
				pendingRefresh = false;
			}
		}
		if (isSwitching()) {
			dismissDialogs();
			setSwitching(false);
		}
	}

	@Override
	protected void onRequestResult(UPID id, String result) {

		super.onRequestResult(id, result);

		// Id 8 carries the banners and id 9 the city's apps, matching the requests sent in
		// showCityTip.
		switch (id.getID()) {
		case 8: {
			TaskManager.execute(new ShortcutsLoadTask(
					this, id, result));
		}
			break;

		case 9: {
			TaskManager.execute(new ShortcutsRefreshTask(
					this, id, result));
		}
			break;
		}
	}

	@Override
	protected void onNavigateByAction(UPID id, String action, String params) {

		super.onNavigateByAction(id, action, params);
		// A failure of any of the three loads marks that source as 2 and re-evaluates the page
		// through checkLoadState.
		switch (id.getID()) {
		case 8: {
			bannerState = 2;
			checkLoadState();
		}
			break;

		case 9: {
			appState = 2;
			checkLoadState();
		}
			break;
		case 117: {
			shortcutsState = 2;
			checkLoadState();
		}
			break;
		case 89: {
			clearToast();
			break;
		}
		}

	}

	private int shortcutsState = -1;

	/** The banners arrived (worker thread). */
	void doShortcutsResponse(UPShortcutsRespParam resp) {
		// Only stores the reply and marks it arrived; what the page shows is decided in
		// onScanPhoto.
		shortcutsResp = resp;
		bannerState = 1;
	}

	/** The city's apps arrived (worker thread). */
	void refreshShortcuts(UPShortcutsRespParam resp) {
		appShortcutsResp = resp;
		appState = 1;
	}

	@Override
	protected void onAppInfoChecked(UPID id, String result) {
		super.onAppInfoChecked(id, result);
		// Marks the app info check as arrived, the third state onScanPhoto waits for.
		shortcutsState = 1;
	}

	@Override
	public void showCityTip() {
		super.showCityTip();
		shortcutsState = 1;
		appState = 0;
		sendRequestById(9, new UPRequest(
				"base.sys.getShortcuts",
				new UPLifeModuleReqParam(getCurrentCityCode(),
						ContentTypes.LIFEAPP.getType())));
		bannerState = 0;
		sendRequestById(8, new UPRequest(
				"base.sys.getShortcuts", new UPLifeModuleReqParam(
						getCurrentCityCode(), ContentTypes.BANNER.getType())));
	}

	@Override
	protected void finishUnlessHold() {
		startActivity(new Intent(this, UPActivityCityList.class));
	}

	@Override
	protected String getPageName() {
		return "LifeStyleView";
	}

	/*
	 * dynamic grid view
	 */
	org.askerov.dynamicgrid.BaseDynamicGridAdapter gridAdapter;

	// highlight a cell and hide its badge, or restore its background
	DynamicGridView.OnSelectedItemBitmapCreationListener viewPosInGridListener = new DynamicGridView.OnSelectedItemBitmapCreationListener() {
		@Override
		public void onPreSelectedItemBitmapCreation(View view) {
			view.findViewById(R.id.view_container).setBackgroundColor(
					getResources().getColor(R.color.life_long_clicked_bg));
			view.findViewById(R.id.iv_badge).setVisibility(View.GONE);
		}

		@Override
		public void onPostSelectedItemBitmapCreation(View view) {
			view.findViewById(R.id.view_container).setBackgroundColor(
					getResources().getColor(R.color.white));
		}
	};

	/**
	 * Delete button of a cell in edit mode. The item is read before it is removed from the grid,
	 * then its id is dropped from the stored shortcuts, which are saved at once.
	 */
	android.view.View.OnClickListener cellClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			Object item = gridAdapter
					.getItem(position);
			gridAdapter.remove(item);
			gridView.stopEditMode();
			shortcutStore.removeById(((UPLifeAppItems) item).getAppId());
			shortcutStore.updateSyncTime();

			dataEngine.saveData(UPDataEngine$LocalDataType.SHORTCUTS,
					shortcutStore);
		}
	};
	/**
	 * While the grid is in edit mode, a tap only ends edit mode. Otherwise the position comes from
	 * the tag keyed by the cell layout id. A null item, or one that openMainTopItem cannot open,
	 * ends in the not-found toast.
	 */
	android.view.View.OnClickListener itemClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (gridView.isEditMode()) {
				gridView.stopEditMode();
				return;
			}

			int position = (Integer) v.getTag(R.layout.cell_life_shortcut);
			UPLifeAppItems item = (UPLifeAppItems) gridAdapter
					.getItem(position);
			if (null != item) {
				trackEvent("moduleInLifeStyle", item.getAppId(), PayConstants.moduleNoKeys, new Object[] { position });
				if (openMainTopItem(new UPMainTopItems(item.getAppId()), 1,
						"lifepage", position)) {
					return;
				}
			}
			showToastWithIconMessage(LocalStrings.getString("error_dest_not_found"));
		}
	};
	android.view.View.OnLongClickListener itemLongClickListener = new android.view.View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Edit mode starts only from a cell of view type 0, and returning false leaves the
			// long click unconsumed.
			if (!gridView.isEditMode()) {
				int position = (Integer) v
						.getTag(R.layout.cell_life_shortcut);
				// Header rows count as three cells each, matching setNumColumns(3) in onCreate.
				// With one header row, adapter position 2 becomes grid position 5.
				int gridPosition = gridView.getHeaderRowCount() * 3 + position;
				if (gridAdapter.getItemViewType(position) == 0)
					gridView.startEditMode(gridPosition);
			}
			return false;
		}
	};

	/**
	 * Fills the grid from the last city app list and rebuilds the banner dots.
	 */
	@Override
	public void onCancel2() {
		// update list and dots
		ArrayList<UPLifeAppItems> supports = new ArrayList<UPLifeAppItems>();
		if (null != appItems) {
			for (UPLifeAppItems item : appItems) {
				UPAppInfo info = dataEngine.getAppInfo(item.getAppId());
				if (info != null) {
					// An app whose destination is "paipaika" is kept only when CardManager reports
					// the device as supported. Apps without local app info are dropped.
					if ("paipaika".equals(info.getDest())) {
						if (CardManager.isSupported((Context) this)) {
							supports.add(item);
						}
					} else {
						supports.add(item);
					}
				}
			}
		}
		// the grid shows those the user chose, as they are stored now, in the user's order
		ArrayList<UPLifeAppItems> chosen = new ArrayList<UPLifeAppItems>();
		// Order comes from the stored shortcuts, not from the city list. For example, store [B, A]
		// with supported [A, B, C] gives [B, A]: C never shows, and a stored id with no supported
		// app is skipped.
		for (Object shortcut : shortcutStore.toArray()) {
			for (UPLifeAppItems item : supports) {
				if (((UPAppShortcut) shortcut).getID().equals(item.getAppId())) {
					chosen.add(item);
				}
			}
		}
		supports = chosen;

		gridAdapter.set(supports);
		viewPager.requestFocus();
		contentContainer.requestChildFocus(viewPager, gridView);
		buildDots();
	}

	/**
	 * Banner tap: the banner item is the view's tag. A missing tag or a failed open shows the
	 * not-found toast.
	 */
	View.OnClickListener advertClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_view_pager_cell: {
				trackEventName("click_advert");
				UPLifeAppItems advert = (UPLifeAppItems) v
						.getTag();
				if ((advert == null)
						|| !openMainTopItem(
								new UPMainTopItems(advert.getAppId()), 1,
								"lifepage", -1)) {
					showToastWithIconMessage(LocalStrings
							.getString("error_dest_not_found"));
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	@Override
	protected void onTitleRightClick() {
		super.onTitleRightClick();
		startActivity(new Intent(this, UPActivityCards.class));
	}

	private ExitConfirmHelper loader = new ExitConfirmHelper();

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode. Otherwise ExitConfirmHelper decides whether this press may
		// leave, and an IllegalStateException from the base handling is only printed.
		if (gridView.isEditMode()) {
			gridView.stopEditMode();
		} else if (loader.handleBackPress(this)) {
			try {
				super.onBackPressed();
			} catch (IllegalStateException e) {
                e.printStackTrace();
            }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life);
		shortcutStore = dataEngine.getLocalData(UPDataEngine$LocalDataType.SHORTCUTS);
		// The store is seeded with the engine's default shortcuts only while its last sync time
		// still equals this fixed string. The sync time update and the save follow so that the
		// seeded list is stored.
		if ("0001-01-01 00:00:00".equals(shortcutStore.getLastSyncTime())) {
			// construct default datasets
			shortcutStore.addAll(dataEngine.getShortcuts());
			shortcutStore.updateSyncTime();
			dataEngine.saveData(UPDataEngine$LocalDataType.SHORTCUTS,
					shortcutStore);
		}

		HceWalletManager.getInstance();
		HceWalletManager.isSimulated();

		hideRightButtons();
		TextView left = (TextView) findViewById(R.id.tv_title_left);
		left.setMaxEms(6);
		left.setSingleLine(true);
		left.setEllipsize(TextUtils.TruncateAt.END);
		left.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.location_arrow, 0);
		left.setCompoundDrawablePadding(getResources()
				.getDimensionPixelSize(R.dimen.padding_5));
		setTitleEditInputType();
		setTitleEditBackground();
		setTitleSearchIcon();
		setTitleText(LocalStrings.getString("title_life"));

		contentContainer = (UPPullToRefreshLifeMainView) findViewById(R.id.view_content_container);

		ViewCompat.setOverScrollMode(contentContainer, ViewCompat.OVER_SCROLL_NEVER);
		
		gridView = (DynamicGridView) contentContainer.getRefreshableView();
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setVerticalFadingEdgeEnabled(false);
		gridView.setHorizontalFadingEdgeEnabled(false);
		ViewCompat.setOverScrollMode(gridView, ViewCompat.OVER_SCROLL_NEVER);
		// Three columns; the grid position arithmetic in itemLongClickListener depends on this
		// count.
		gridView.setNumColumns(3);
		gridView.setSelectorColor(getResources().getColor(R.color.lightgray));
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);

		// add header view
		DynamicGridView grid = gridView;
		/*
		 * the header is consists of RelativeLayout (which
		 * consists of ViewPager, LinearLayout indicatorContainer)
		 */
		RelativeLayout headerView = new RelativeLayout(this);
		/*
		 * start header initialization
		 */
		viewPager = new ViewPager(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
        ViewCompat.setOverScrollMode(viewPager, ViewCompat.OVER_SCROLL_NEVER);
		/*
		 * 初始化Adapter
		 */
		pagerAdapter = new TopAdPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pagerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		headerView.addView(viewPager, pagerParams);

		dotContainer = new LinearLayout(this);
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		dotParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		headerView.addView(dotContainer, dotParams);

		// set header size
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (DeviceInfo.getScreenWidth() * 0.34375f)));
		grid.addHeaderView(headerView);
		// initialize grid view
		gridAdapter = new ShortcutGridAdapter(this, this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnSelectedItemBitmapCreationListener(viewPosInGridListener);
		contentContainer.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<DynamicGridView>() {

			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<DynamicGridView> refreshView) {
				// pendingRefresh is set before onRetry so that the load's outcome closes the
				// refresh instead of swapping the page.
				pendingRefresh = true;
				onRetry();
			}
		});
		setLeftButtonText(getCurrentCityName());
		// begin loading data
		showLoadingWithColor(Color.WHITE);
		onRetry();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 107:
			// A successful result for request 107 passes a message built from the returned "tn"
			// extra to callDelegate with id 89.
			if (Activity.RESULT_OK == resultCode) {
				callDelegate(
						89,
						String.format(LocalStrings
								.getString("url_scan_pay_success_notify"), data
								.getStringExtra("tn")), null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// all apps saved a new choice of shortcuts: the grid is loaded again to show it
		if (UpPreferences.getBoolean3(this, "update_shortcut", false, 1)) {
			// UPActivityAllApp raises this flag on exit. Clearing it before the reload makes the
			// reload run once per saved change.
			UpPreferences.putBoolean(this, "update_shortcut", false, 1);
			onRetry();
		}
	}

	
}
