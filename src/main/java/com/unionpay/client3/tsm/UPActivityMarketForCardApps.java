/*
 * Shows a filterable list of card-issuing apps built from TSM request results, and opens a detail
 * screen for a chosen entry. A menu-config result (type 14) fills the three static option arrays
 * and their tab adapters, then starts a chain: the apply-list result (type 3) seeds allItems and
 * requests the app list, and the app-list result (type 1) appends to allItems, filters, and either
 * shows the list or first queries activation state (type 10010). Filtering reads each tab's
 * displayed text, maps it back to an option key, and copies matching entries into filteredItems,
 * which the list adapter and click positions both use. A failed type 1, 3 or 14 request is
 * recorded so onLoaded can issue it again.
 */
package com.unionpay.client3.tsm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.unionpay.client3.ui.AppListAdapter;
import com.unionpay.client3.ui.FilterListAdapter;
import com.unionpay.data.FilterItem;
import com.unionpay.tsm.TsmEvent;
import com.unionpay.tsm.data.UPAppApplyListItem;
import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.UPTsmMenuItem;
import com.unionpay.tsm.data.io.result.UPAppApplyResult;
import com.unionpay.tsm.data.io.result.UPAppListResult;
import com.unionpay.tsm.data.io.result.UPMenuConfigResult;
import com.unionpay.tsm.data.param.UPAppDownloadParam;
import com.unionpay.tsm.data.param.UPGetActivationStateParam;
import com.unionpay.tsm.data.param.UPGetAppListParam;
import com.unionpay.tsm.data.param.UPGetApplyListParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.ui.TabListener;
import com.unionpay.ui.UPTabListView;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.StringResources;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 发卡应用市场Activity
 */
public class UPActivityMarketForCardApps extends UPActivityTsmBase implements
        TabListener {

    // 筛选对象
    static FilterItem[] banks; // 银行列表
    /**
     * Static, so the option arrays outlive one activity instance; the type-14 branch fills them
     * and onRefresh hands them to the search screen.
     */
    static FilterItem[] cardTypes; // 卡类型列表
    private static FilterItem[] appStatuses; // 应用状态列表
    /**
     * Its three tab texts are the live filter selection: applyFilters reads them back rather than
     * asking the adapters.
     */
    UPTabListView tabList;

    /**
     * Created only in the type-14 branch; onTabSelected installs them, and before that they are
     * null.
     */
    private FilterListAdapter bankFilter;
    private FilterListAdapter typeFilter;
    private FilterListAdapter statusFilter;

    protected static final String TAG = UPActivityMarketForCardApps.class
            .getSimpleName();

    private AppListAdapter listAdapter;
    /**
     * Receives apply-list entries first, then app-list entries; only requestApplyList clears it,
     * so a full reload must start with that request.
     */
    private ArrayList<MarketAppItem> allItems = new ArrayList<MarketAppItem>();
    /**
     * Subset of allItems in the same order; list positions in onItemClick index into this list.
     */
    private ArrayList<MarketAppItem> filteredItems = new ArrayList<MarketAppItem>();
    /**
     * -1 means nothing to retry; onRequestError sets it to 3, 1 or 14 and onLoaded reissues that
     * request.
     */
    private int pendingRequestType = -1;
    /**
     * Set once the list or its empty state has been shown after a type-1 or type-10010 result.
     */
    boolean dataLoaded = false;

    /**
     * 根据筛选条件刷新应用市场
     */
    final synchronized void applyFilters() {
        // Tabs 0, 1 and 2 hold bank, card type and status; each displayed value is mapped back to
        // its key case-insensitively, giving null if no option matches.
        String bank = findKeyByValue(banks, tabList.getTabText(0));
        String type = findKeyByValue(cardTypes, tabList.getTabText(1));
        String status = findKeyByValue(appStatuses, tabList.getTabText(2));

        LinkedHashMap<String, MarketAppItem> groups = new LinkedHashMap<String, MarketAppItem>();
        filteredItems.clear();
        for (MarketAppItem item : allItems) {
            boolean show = true;
            // Key "-1" means no constraint on that dimension; otherwise the bank code must equal
            // the key exactly, case-sensitively.
            show = ("-1".equals(bank) || bank.equals(item.getBankCode()));

            if (show) {
                // Card type is read from the AID's characters at index 14 and 15, so an AID
                // shorter than 16 characters throws StringIndexOutOfBoundsException here.
                show = ("-1".equals(type) || type.equals(item.getAid()
                        .substring(14, 16)));
            }

            if (show) {
                show = ("-1".equals(status) || status.equals(item.getStatus()
                        .getCode()));
            }

            if (show) {
                // Entries sharing an AID are all kept in filteredItems; the map keeps only the
                // last one per AID.
                groups.put(item.getAid(), item);
                filteredItems.add(item);
            }
        }
    }

    /**
     * Ends the pull-to-refresh state first, then shows either the list or the empty placeholder
     * with the filter tip.
     */
    final void updateView() {
        tabList.completeRefresh();

        if (0 == filteredItems.size()) {
            tabList.showEmptyWithImage(2130837732,
                    StringResources.getString("tip_noapps_filter"));
        } else {
            // The adapter gets a fresh array copy, so later changes to filteredItems are not seen
            // until the next updateView.
            listAdapter.setItems(filteredItems.toArray(new MarketAppItem[filteredItems
                    .size()]));
            tabList.showList();
        }
    }

    /**
     * 请求应用市场列表
     */
    private void requestAppList() {
        // Scoped to the current SE; the result comes back as type 1 in onRequestResult.
        UPGetAppListParam getAppListParam = new UPGetAppListParam(-1);
        getAppListParam.setSeID(dataManager.getCurrentSe().getSeId());
        getAppList2(getAppListParam);
    }

    /**
     * 请求申请单列表
     */
    private void requestApplyList() {
        // Clearing here starts a new accumulation; the type-3 result adds entries and then chains
        // requestAppList, which appends more.
        allItems.clear();
        UPGetApplyListParam getApplyListParam = new UPGetApplyListParam();
        getApplyListParam.setSeId(dataManager.getCurrentSe().getSeId());
        getApplyList(getApplyListParam);
    }

    /**
     * Set by matchPendingApp and reset only through clearPendingItem.
     */
    MarketAppItem pendingItem; // 正在下载或安装的应用

    /**
     * 列表刷新完毕后自动查找应用
     */
    final void matchPendingApp() {
        // 在列表中查找是否有此应用，有则显示为下载，没有则不显示
        for (MarketAppItem item : filteredItems) {
            // Searches filteredItems, so an app hidden by the current filters is not marked; only
            // the first AID match is taken.
            if (item.getAid().equals(tsmListener.getCurrentEvent().getAid())) {
                pendingItem = item;
                break;
            }
        }

        // The field is not cleared before the loop, so if nothing matches, a match from an earlier
        // call keeps being updated.
        if (pendingItem != null) {

            // Code "03" plus the event's status text make the row reflect the running TSM event
            // instead of the server status.
            pendingItem.getStatus().setCode("03");

            pendingItem
                    .setStatusText(tsmListener.getCurrentEvent().getStatus());
        }
    }

    /**
     * 生成下载提示对话框的内容视图
     */
    static View createDownloadMessageView(UPActivityMarketForCardApps activity,
            String detail) {
        // Inflates the dialog layout and formats detail into the placeholder of the
        // dlg_download_msg_detail string.
        View view = LayoutInflater.from(activity.getBaseContext()).inflate(
                2130903165, null);
        ((UPTextView) view.findViewById(2131165642)).setText(String.format(
                StringResources.getString("dlg_download_msg_detail"), detail));
        return view;
    }

    /**
     * 根据key的值查找value
     */
    static String findValueByKey(FilterItem[] items, String key) {
        // Case-insensitive key match returning the first hit, or null when none matches; a null
        // array throws.
        String value;
        for (FilterItem item : items) {
            if (item.getKey().equalsIgnoreCase(key)) {
                value = item.getValue();
                return value;
            }
        }
        value = null;
        return value;
    }

    static void showViewDialog(UPActivityMarketForCardApps activity, View view,
            CharSequence positive, CharSequence negative) {
        // Dialog id 101 is the view-based dialog; showInfoDialog and showNoticeDialog both use id
        // 100.
        activity.showDialogWithView(101, null, view, positive, negative);
    }

    /**
     * These static helpers let other classes built around this activity reach its private members.
     */
    static void startDownload(UPActivityMarketForCardApps activity,
            MarketAppItem item) {
        activity.downloadApp(item);
    }

    static void showInfoDialog(UPActivityMarketForCardApps activity,
            CharSequence message, CharSequence positive, CharSequence negative) {
        activity.showDialogWithButtons(100, message, positive, negative);
    }

    /**
     * 开始下载应用
     *
     * @param item
     *            要下载的应用
     */
    private void downloadApp(MarketAppItem item) {
        // 参数
        UPAppDownloadParam param = new UPAppDownloadParam();
        // AID, version and name come from the item and the SE id from the current card; the
        // overload taking the param performs the request.
        param.setAppAid(item.getAid());
        param.setAppVersion(item.getVersion());
        param.setAppName(item.getName());
        param.setSeId(dataManager.getCurrentSe().getSeId());

        downloadApp(param);
    }

    /**
     * 将服务器返回的 TsmMenuItem 对象转为界面需要的
     * FilterItem对象，items为空时返回null
     */
    private static FilterItem[] toMenuOptions(UPTsmMenuItem[] items) {
        // Returns null for null or empty input, and the type-14 branch indexes element 0 of the
        // result directly.
        FilterItem[] opts = null;
        if (null != items && 0 != items.length) {
            ArrayList<FilterItem> filtered = new ArrayList<FilterItem>();

            for (UPTsmMenuItem item : items) {

                FilterItem opt = new FilterItem();
                opt.setKey(item.getKey());
                opt.setValue(item.getValue());
                filtered.add(opt);
            }

            // Keeps server order, so element 0 is the first menu entry and becomes the default tab
            // selection.
            opts = filtered.toArray(new FilterItem[0]);
        }

        return opts;
    }

    /**
     * 根据value的值反查key
     */
    private static String findKeyByValue(FilterItem[] items, String value) {
        // First case-insensitive value match wins; null if none matches.
        String key = null;

        for (FilterItem item : items) {
            if (item.getValue().equalsIgnoreCase(value)) {
                key = item.getKey();
                break;
            }
        }

        return key;
    }

    static void showRetryDialog(UPActivityMarketForCardApps activity,
            CharSequence message, CharSequence positive, CharSequence negative) {
        // Dialog id 9996: its dismissal makes handleDialogDismiss retry the download of retryItem.
        activity.showDialogWithButtons(9996, message, positive, negative);
    }

    private void openCardDetail(MarketAppItem item) {
        // 把市场应用传给详情页
        Intent intent = new Intent(UPActivityMarketForCardApps.this,
                UPActivityCardDetail.class);
        // The whole item goes as "info"; card type and apply time are sent as separate extras.
        intent.putExtra("info", item);
        intent.putExtra("card_type", item.getCardType());
        intent.putExtra("applyTime", item.getApplyTime()); // 申请日期
        // Request code 2; onActivityResult reloads on RESULT_OK whatever the request code.
        this.startActivityForResult(intent, 2); // 允许子Activity回传数据
    }

    static void showCardDetail(UPActivityMarketForCardApps activity,
            MarketAppItem item) {
        activity.openCardDetail(item);
    }

    static void showNoticeDialog(UPActivityMarketForCardApps activity,
            CharSequence message, CharSequence positive, CharSequence negative) {
        activity.showDialogWithButtons(100, message, positive, negative);
    }

    /**
     * Always returns null, so a caller can clear both the field and its own reference in one
     * assignment.
     */
    static MarketAppItem clearPendingItem(UPActivityMarketForCardApps activity) {
        activity.pendingItem = null;
        return null;
    }

    @Override
    public final void onItemClick(int position) {
        // Position must refer to the list last given to the adapter, which updateView builds from
        // filteredItems.
        final MarketAppItem item = filteredItems.get(position);

        // 如果要点击的应用是下载中或待安装的应用
        final String statusCode = item.getStatus().getCode();

        boolean busy = tsmListener.isBusy();
        // While another TSM operation runs, a tap on an item with code "05" or "00" shows a notice
        // and returns; for example, busy plus code "05" never opens the detail screen.
        if (busy
                && ("05".equals(statusCode) || "00".equals(statusCode))) {
            showDialogWithButtons(100,
                    StringResources.getString("tip_have_downloading"),
                    StringResources.getString("btn_iknow"), "");
            return;
        }

        openCardDetail(item);
    }

    @Override
    public final void onScrollStart() {
    }

    @Override
    public final String onFilterSelected(int tab, int pos) {
        // An index outside 0 to 2 leaves val empty, so the tab text is set to "" and filtering
        // still runs.
        String val = "";

        switch (tab) {
        case 0:
            val = banks[pos].getValue();
            bankFilter.setSelectedPosition(pos);
            break;
        case 1:
            val = cardTypes[pos].getValue();
            typeFilter.setSelectedPosition(pos);
            break;
        case 2:
            val = appStatuses[pos].getValue();
            statusFilter.setSelectedPosition(pos);
            break;

        default:
            break;
        }

        // Order matters: the tab text must be written before applyFilters, which reads it back,
        // and updateView must follow the filter.
        tabList.setTabText(tab, val);
        applyFilters();
        updateView();

        return val;
    }

    @Override
    public final void initTitleBar() {
    }

    @Override
    public final void initLoadingViews() {
        // When busy, the current list is kept and only the refresh indicator stops; otherwise a
        // full reload begins with the apply list.
        if(tsmListener.isBusy()) {
            tabList.completeRefresh();
        } else {
            requestApplyList();
        }
    }

    @Override
    protected final void onRequestResult(TsmMessage request, Object data) {
        super.onRequestResult(request, data);

        MarketAppItem _item;

        switch (request.getType()) {
        // Apply-list entries are appended, then the app-list request is chained, so the list is
        // never shown from type 3 alone.
        case 3:
            UPAppApplyListItem[] apps3 = ((UPAppApplyResult) data)
                    .getAppApplyList();

            if (null != apps3) {
                for (UPAppApplyListItem app : apps3) {
                    _item = new MarketAppItem();

                    _item.setFromItem(app);

                    allItems.add(_item);
                }
            }

            requestAppList();

            break;
        case 1:

            UPAppListItem[] apps1 = ((UPAppListResult) data).getAppList();

            if (null != apps1) {
                for (UPAppListItem app : apps1) {
                    _item = new MarketAppItem();

                    _item.setFromItem(app);

                    allItems.add(_item);
                }
            }
            // Filtering must come before matchPendingApp because that method searches
            // filteredItems.
            applyFilters();

            if(tsmListener.isBusy()) {
                matchPendingApp();
            }

            // 如果需要重新查询应用状态
            String seStatus = dataManager.getCurrentSe().getSeStatus();
            ArrayList<String> needQueryStatus = new ArrayList<String>();
            // Scans allItems, not the filtered subset, for entries with code "05".
            for (MarketAppItem item : allItems) {
                if ("05".equals(item.getStatus().getCode())) {
                    needQueryStatus.add(item.getAid());
                }
            }
            String[] statusArray = needQueryStatus
                    .toArray(new String[needQueryStatus.size()]);
            // The activation query runs only if the SE status is "03", no TSM operation is busy,
            // at least one "05" AID exists and no app id is stored; with two "05" items, status
            // "03", idle and nothing stored, it shows loading and breaks, leaving display to the
            // 10010 branch.
            if ("03".equalsIgnoreCase(seStatus) && !tsmListener.isBusy()
                    && statusArray.length > 0 && TextUtils.isEmpty(dataManager.getSeAppId())) {
                // 传递读卡信息，查询本地卡活动状态
                showLoading();
                showLoadingMessage(StringResources
                        .getString("tsm_read_local_card_info"));
                UPGetActivationStateParam param = new UPGetActivationStateParam();
                param.setAppIDs(statusArray);
                getActivationState(param);

                break;
            }

            // Reached when no activation query is needed, so the list is shown straight away.
            updateView();
            showContent();
            dataLoaded = true;

            break;
        case 14:
            UPMenuConfigResult result = (UPMenuConfigResult) data;

            // Each dimension's first option becomes the default tab text, which applyFilters then
            // maps back to its key.
            banks = toMenuOptions(result.getBanks());
            cardTypes = toMenuOptions(result.getCardTypes());
            appStatuses = toMenuOptions(result.getAppStatus());

            bankFilter = new FilterListAdapter(this, banks);
            bankFilter.bindData();
            tabList.setTabText(0, banks[0].getValue());

            typeFilter = new FilterListAdapter(this, cardTypes);
            typeFilter.bindData();
            tabList.setTabText(1, cardTypes[0].getValue()); // 默认都选中第一项

            statusFilter = new FilterListAdapter(this, appStatuses);
            statusFilter.bindData();
            tabList.setTabText(2, appStatuses[0].getValue());

            // Filters are ready, so the apply-list and app-list chain can start.
            requestApplyList();
            break;
        case 15:
            // Type 15 closes the open dialog and reloads through reloadAppList.
            dismissDialog();
            showLoadingIndicator();
            reloadAppList();

            break;
        case 10010:
            // 保存已激活应用的aid
            dismissDialog();
            // seAppId and msg are parallel arrays; for msg {"00","01"} and seAppId {"A","B"}, "B"
            // is stored and the loop stops at the first "01".
            Bundle bundle = (Bundle) data;
            if (null != bundle) {
                String[] aidList = bundle
                        .getStringArray("seAppId");
                String[] statusList = bundle
                        .getStringArray("msg");
                if (null != statusList && statusList.length > 0) {
                    for (int i = 0; i < statusList.length; i++) {
                        if ("01".equals(statusList[i])) {
                            String aid = aidList[i];
                            dataManager.setSeAppId(aid);
                            break;
                        }

                    }
                }
            }
            // 继续
            updateView();
            // Runs whether or not the bundle held an active app, finishing the load started in the
            // type-1 branch.
            showContent();
            dataLoaded = true;
            break;
        default:
            break;
        }
    }

    @Override
    public final void onTabSelected(int tabIndex) {
        // Installs that tab's option adapter into the drop-down; indexes other than 0 to 2 change
        // nothing.
        switch (tabIndex) {
        case 0:
            tabList.setFilterAdapter(bankFilter);
            break;
        case 1:
            tabList.setFilterAdapter(typeFilter);
            break;
        case 2:
            tabList.setFilterAdapter(statusFilter);
            break;

        default:
            break;
        }
    }

    /**
     * 处理请求出错事件 记录失败的请求并显示错误页
     *
     * @param request
     *            请求
     * @param statusCode
     *            错误码
     * @param statusMsg
     *            错误信息
     */
    @Override
    protected final void onRequestError(TsmMessage request, String statusCode,
            String statusMsg) {
        super.onRequestError(request, statusCode, statusMsg);
        // Only types 3, 1 and 14 are recorded for retry and switch to the error view; other
        // failures are left to the superclass.
        switch (request.getType()) {
        case 3:
            // 获取申请单列表失败
            pendingRequestType = 3;
            showErrorView();
            break;
        case 1:
            pendingRequestType = 1;
            showErrorView();
            break;
        case 14:
            pendingRequestType = 14;
            showErrorView();
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onLoaded() {
        super.onLoaded();

        // Reissues the recorded request; type 14 goes through reloadAppList rather than a direct
        // call.
        switch (pendingRequestType) {
        case 3:
            showLoadingIndicator();
            requestApplyList();
            break;
        case 1:
            showLoadingIndicator();
            requestAppList();
            break;
        case 14:
            showLoadingIndicator();
            reloadAppList();
            break;
        default:
            break;
        }
    }

    /**
     * 对话框关闭后的处理
     */
    @Override
    protected final void handleDialogDismiss(int type) {
        super.handleDialogDismiss(type);

        switch (type) {
        case 9996:
            // 下载应用
            if (null != retryItem) {
                downloadApp(retryItem);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any child returning RESULT_OK triggers a full reload starting with the apply list.
        switch (resultCode) {
        case Activity.RESULT_OK:
            // 刷新发卡市场列表
            showLoadingIndicator();
            requestApplyList();
            break;
        default:
            break;
        }

    }

    @Override
    protected final void onRefresh() {
        // The search button opens the search screen with the current option arrays instead of
        // reloading this list.
        Intent i = new Intent(this, UPActivityMarketForCardAppsSearch.class);
        i.putExtra("bank", banks);
        i.putExtra("type", cardTypes);
        i.putExtra("status", appStatuses);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {// 程序启动时执行的方法
        // prepareActivity runs before super.onCreate, ahead of any base-class setup.
        prepareActivity();
        super.onCreate(savedInstanceState);
        this.setContentView(2130903073);

        setTitleText((CharSequence) StringResources.getString("title_marketforcardapps"));
        setLeftText((CharSequence) StringResources.getString("btn_back"));
        setRightText((CharSequence) StringResources.getString("btn_search"));
        tabList = (UPTabListView) this.findViewById(R.id.tabList);
        tabList.setTabListener(this);
        tabList.useThreeTabs();
        tabList.setDivider(getResources().getDrawable(
                2130837842));
        tabList.setFilterDivider(getResources().getDrawable(
                2130837842));
        tabList.setBackgroundColor(getResources().getColor(2131230739));
        tabList.setListBackground(getResources().getColor(2131230739));
        tabList.setFilterListColor(getResources().getColor(2131230739));

        listAdapter = new AppListAdapter(this, itemClickListener);
        tabList.setListAdapter(listAdapter);
        // Registers the TSM listener; onDestroy removes it again.
        this.dispatchTsmEvent(tsmListener2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeTsmListener(tsmListener2);
    }

    /**
     * Handles row button clicks with this activity as its target.
     */
    private View.OnClickListener itemClickListener = new DownloadClickListener(this);

    /**
     * When non-null as dialog 9996 closes, this item is downloaded again.
     */
    MarketAppItem retryItem; // 正在下载的重试应用

    @Override
    public void onBackPressed() {
        int selectedIndex = tabList.getSelectedIndex();

        // An open filter tab (index other than -1) is closed first; back leaves the screen only
        // when no tab is open.
        if (-1 != selectedIndex) {
            tabList.toggleTabAt(selectedIndex);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registered in onCreate via dispatchTsmEvent and removed in onDestroy.
     */
    private TsmEvent tsmListener2 = new MarketTsmListener(this);

    @Override
    protected final String getPageName() {
        return "TSMMarketView";
    }

}
