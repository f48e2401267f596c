/*
 * Lists the card applications a secure element can receive and filters them with three tabs: bank,
 * card type and status. From each entry the user can start a download or open a detail screen.
 * Loading is a chain of SeManager tasks, each started by the result handler of the one before:
 * 1002 in onCreate, then 15, 14, 3 and 1, and finally 1012 in one case. Each result reaches
 * iccardCallback, and a failed step stores its task id in pendingAction so onRetry can restart the
 * chain from that step. allApps holds everything loaded, and filteredApps is the subset matching
 * the tabs, rebuilt by onCancel and drawn by refreshList. Download progress reaches tsmCallback,
 * which rewrites the status code and position of the matching app.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPFileProvider;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPTsmCardInfo;
import com.unionpay.tsm.data.UPTSMDataEngine;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.TsmCallback;
import com.unionpay.tsm.data.UPAppApplyListItem;
import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.UPTsmMenuItem;
import com.unionpay.tsm.data.io.UPTsmStatus;
import com.unionpay.tsm.data.io.result.UPAppApplyResult;
import com.unionpay.tsm.data.io.result.UPAppListResult;
import com.unionpay.tsm.data.io.result.UPInfoCompareResult;
import com.unionpay.tsm.data.io.result.UPMenuConfigResult;
import com.unionpay.tsm.data.param.UPAppDownloadParam;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPGetActivationStateParam;
import com.unionpay.tsm.data.param.UPGetAppListParam;
import com.unionpay.tsm.data.param.UPGetApplyListParam;
import com.unionpay.tsm.data.param.UPGetSeAppListParam;
import com.unionpay.tsm.ese.samsung.SamsungSeCore;
import com.unionpay.tsm.io.TsmResponse;
import com.unionpay.tsm.utils.TsmConstants;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.data.KeyValue;
import com.unionpay.ui.CardAppListAdapter;
import com.unionpay.ui.FilterMenuAdapter;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTabListView;
import com.unionpay.widget.WheelCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Also receives the tab-wheel callbacks of UPTabListView (formatLabel, onSelected, onChanged),
 * registered in onCreate through setTabListener.
 */
public class UPActivityMarketForCardApps extends UPActivityBase implements
        WheelCallback {
    protected final static String TAG = UPActivityMarketForCardApps.class
            .getSimpleName();

    /**
     * Filled in two passes: apply-list items from task 3, then app-list items from task 1. It is
     * cleared only in queryApplyList, so every reload must start at that step.
     */
    final ArrayList<CardAppInfo> allApps = new ArrayList<CardAppInfo>();

    /**
     * Rebuilt by onCancel. onSelected indexes it directly, so its order must match the array last
     * handed to the list adapter.
     */
    final ArrayList<CardAppInfo> filteredApps = new ArrayList<CardAppInfo>();

    /**
     * Static, so the arrays outlive this activity instance. Set from the task 14 result, and the
     * three arrays are also passed to the search screen.
     */
    static UPTsmMenuItem[] bankItems;

    static UPTsmMenuItem[] cardTypeItems;

    static UPTsmMenuItem[] statusItems;

    UPTabListView tabList;

    FilterMenuAdapter bankMenu;

    FilterMenuAdapter cardTypeMenu;

    FilterMenuAdapter statusMenu;

    private CardAppListAdapter listAdapter;

    /**
     * The app whose download is in progress. It is found by comparing each filtered app's aid with
     * the current operation's seId, and set back to null when the download ends either way.
     */
    CardAppInfo selectedApp;

    /**
     * Held while the Wi-Fi dialog (id 20) is open, so that onCancelled can still download it after
     * the user picks the direct-download button.
     */
    CardAppInfo pendingApp;

    SeManager tsmService;

    /**
     * Task id of the loading step that last failed; -1 means none. onRetry switches on it.
     */
    int pendingAction = -1;

    /**
     * Set only once the list is first shown. Until then the tsmCallback handlers ignore download
     * events, because filteredApps may still be incomplete.
     */
    boolean listLoaded = false;

    /**
     * Lets onApduReceived skip its failure dialog while the activity is in the background.
     */
    boolean paused = false;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Every row view must carry its CardAppInfo as the view tag.
            CardAppInfo item = (CardAppInfo) v.getTag();
            String code = item.getStatusEntry().getCode();
            trackEventSimple("TSM_card_click", PayConstants.bankCardTypeKeys,
                    new Object[] { item.getBankName(), item.getCategory() });
            // 可下载
            if ("00".equals(code)) {
                // Only one SE operation may run at a time, so a second download is refused with
                // dialog 15.
                if (tsmService.getSeHandler().isOperationInProgress()) {
                    showConfirmDialog(15, LocalStrings.getString("tip_have_downloading"),
                            LocalStrings.getString("btn_iknow"), "");
                } else {
                	// When not on Wi-Fi the app is parked in pendingApp. Confirming dialog 20
                	// opens Wi-Fi settings, and its other button downloads directly through
                	// onCancelled.
                	if (UPUtils.checkWifiConnected(UPActivityMarketForCardApps.this)) {
                		downloadApp(item);
                	} else {
                		pendingApp = item;
                		showConfirmDialog(20, LocalStrings.getString("tip_wifi_not_connected"), 
                    			LocalStrings.getString("btn_goto_setting"), LocalStrings.getString("btn_direct_download"));
                	}
                }
            }
            else if ("06".equals(code)) {
                // A result of RESULT_OK from this screen comes back under request 115 and reloads
                // the list from the apply step.
                Intent intent = new Intent(UPActivityMarketForCardApps.this,
                        UPActivityCardApply.class);
                intent.putExtra("appAid", item.getAid());
                intent.putExtra("appVersion", item.getVersion());
                intent.putExtra("transElsType", 0);
                startActivityForResult(intent, 115);
            }
            // 可使用
            else if ("05".equals(code)) {
                if (tsmService.getSeHandler().isOperationInProgress()) {
                    showConfirmDialog(15, LocalStrings.getString("tip_have_downloading"),
                            LocalStrings.getString("btn_iknow"), "");
                } else {
                    openCardDetail(item);
                }
            }
            else {
                // Every code other than 00, 06 and 05 opens a detail screen even while another SE
                // operation is running.
                openCardDetail(item);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_for_card_apps);
        setTitleText(LocalStrings.getString("title_apply_quickpass_card"));
        Resources res = getResources();
        setLeftImage(res.getDrawable(R.drawable.btn_title_back));
        setRightImage(res.getDrawable(R.drawable.btn_title_search));

        tabList = (UPTabListView) findViewById(R.id.tablist);
        tabList.setTabListener(this);
        tabList.setTabCount(3);
        tabList.hideListDivider();
        Drawable divider = res.getDrawable(R.drawable.list_divider);
        tabList.setFilterDivider(divider);
        tabList.showFilterDivider();
        tabList.setBackgroundColor(getResources().getColor(R.color.white));
        tabList.setListBackgroundColor(getResources().getColor(R.color.white));
        tabList.setFilterBackgroundColor(getResources().getColor(R.color.white));
        listAdapter = new CardAppListAdapter(this,clickListener);
        tabList.setDataAdapter(listAdapter);

        // The loading overlay stays until showContent in the task 1 or 1012 handler, or until
        // showLoadFailDefault replaces it.
        showLoadingWithColor(-1);
        // 获取控件SE的服务
        if (dataEngine.isTsmSupported()) {
            tsmService = new SeManager(getApplicationContext());
            // The results of every executeTask call come back through iccardCallback.onResult.
            // tsmCallback is attached later, only after task 1002 succeeds.
            tsmService.setListener(iccardCallback);
            tsmService.executeTask(1002, new Object[] {});
        } else {
            dataEngine.setTsmSupported(false);
            String url = TsmConstants.NOT_SUPPORT_URL + dataEngine.getTsmUrlParams();
            LocalStrings.getString("title_apply_quickpass_card");
            openWebPageAuto(url);
            showToastMessage(LocalStrings.getString("title_tsm_not_support"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // tsmService stays null when TSM is unsupported, hence the checks. Removing the listener
        // stops SE events from reaching a destroyed activity.
        super.onDestroy();
        if (tsmService != null && tsmService.getSeHandler() != null
                && tsmCallback != null) {
            tsmService.getSeHandler().removeListener(tsmCallback);
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Each case reruns only the failed step. Because each success handler starts the next
        // query, the rest of the chain follows on its own.
        switch (pendingAction) {
        // Builds a fresh SeManager, as onCreate does, because the first attempt to get the SE id
        // failed.
        case 1002: {
            showLoadingWithColor(-1);
            if (dataEngine.isTsmSupported()) {
                tsmService = new SeManager(getApplicationContext());
                tsmService.setListener(iccardCallback);
                tsmService.executeTask(1002, new Object[] {});
            }
            break;
        }
        case 14:
            showLoadingWithColor(-1);
            queryMenuConfig();
            break;
        case 3:
            showLoadingWithColor(-1);
            queryApplyList();
            break;
        case 1:
            showLoadingWithColor(-1);
            queryAppList();
            break;
        case 15:
            // Task 15 shows a progress dialog rather than the full-screen loader, because its
            // failure handler dismisses dialogs.
            showProgressDialog(LocalStrings.getString("tip_loading_iccard"));
            querySeAppList();
            break;
        }
    }

    /**
     * Each tab label is mapped back to its menu key, and a key of "-1" turns that filter off. A
     * label with no matching value gives a null key, which makes the equals calls throw, so tab
     * text must always come from the menus.
     */
    final synchronized void onCancel() {
        String bank = findKeyByValue(bankItems,
                tabList.getTabText(0));
        String type = findKeyByValue(cardTypeItems,
                tabList.getTabText(1));
        String status = findKeyByValue(statusItems,
                tabList.getTabText(2));
        filteredApps.clear();
        for (CardAppInfo info : allApps) {
            boolean add = true;
            if (!("-1".equals(bank) || bank.equals(info.getBankId()))) {
                add = false;
            }
            // The card type is read from characters 14 and 15 of the aid. For example,
            // "0123456789ABCDEF" yields "EF", so every aid needs at least 16 characters.
            if (!("-1".equals(type) || type.equals(info.getAid().substring(14,
                    16)))) {
                add = false;
            }
            if (!("-1".equals(status) || status.equals(info.getStatusEntry()
                    .getCode()))) {
                add = false;
            }
            if (add) {
                filteredApps.add(info);
            }
        }
    }

    final void refreshList() {
        tabList.requestRefresh();
        // When nothing matches, the adapter keeps its old array and only the empty tip is shown.
        if (filteredApps.size() == 0) {
            tabList.showEmptyTip(LocalStrings.getString("tip_noapps_filter"));
        } else {
            CardAppInfo[] apps = filteredApps
                    .toArray(new CardAppInfo[filteredApps.size()]);
            listAdapter.setApps(apps);
            tabList.showContentOrEmpty();
        }
    }

    final void queryMenuConfig() {
        tsmService.executeTask(14, new Object[] {});
    }

    final void queryAppList() {
        // The result arrives as task 1 in iccardCallback. That handler appends to allApps, so this
        // must run after queryApplyList has cleared the list.
        UPGetAppListParam param = new UPGetAppListParam(-1);
        param.setSeID(dataEngine.getSeInfo().getKey());
        tsmService.executeTask(1, param);
    }

    final void queryApplyList() {
        // The clear comes first because the task 3 and task 1 handlers only append. Without it, a
        // reload would duplicate every entry.
        allApps.clear();
        UPGetApplyListParam param = new UPGetApplyListParam();
        String seId = dataEngine.getSeInfo().getKey();
        param.setSeId(seId);
        tsmService.executeTask(3, param);
    }

    final void querySeAppList() {
        UPGetSeAppListParam param = new UPGetSeAppListParam();
        String seId = dataEngine.getSeInfo().getKey();
        // With no SE id stored yet, the card number from the PBOC manager is stored in its place.
        // The task 15 handler later overwrites it with the seId from the result.
        if (TextUtils.isEmpty(seId)) {
            seId = tsmService.getPbocManager().getCardNumber();
            dataEngine.getSeInfo().setKey(seId);
        }
        param.setSeId(seId);
        tsmService.executeTask(15, param);
    }

    private void downloadApp(CardAppInfo item) {
        UPAppDownloadParam param = new UPAppDownloadParam();
        param.setAppAid(item.getAid());
        param.setAppVersion(item.getVersion());
        param.setAppName(item.getAppName());
        param.setSeId(dataEngine.getSeInfo().getKey());
        // Its progress and outcome come back through tsmCallback with operation id 11, not through
        // the loading chain.
        tsmService.executeTask(11, param);
    }

    /** The name of the item with the key; null when there is none. */
    static String findItemName(UPTsmMenuItem[] items, String key) {
        // A null array is treated as empty. The first key that matches, ignoring case, wins.
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i].getKey().equalsIgnoreCase(key)) {
                return items[i].getValue();
            }
        }
        return null;
    }

    private static String findKeyByValue(UPTsmMenuItem[] items, String value) {
        // Unlike findItemName, items must not be null here, so the task 14 menus must exist before
        // any filtering.
        for (UPTsmMenuItem item : items) {
            if (item.getValue().equalsIgnoreCase(value)) {
                return item.getKey();
            }
        }
        return null;
    }

    // 复制菜单项，为空时返回null
    private static UPTsmMenuItem[] toDataEngineEntry(UPTsmMenuItem[] items) {
        // The task 14 handler reads element 0 of each result, so it needs every menu list from the
        // server to be non-empty.
        if (items == null || items.length == 0) {
            return null;
        }
        ArrayList<UPTsmMenuItem> list = new ArrayList<UPTsmMenuItem>();
        for (UPTsmMenuItem item : items) {
            UPTsmMenuItem copy = new UPTsmMenuItem();
            copy.setKey(item.getKey());
            copy.setValue(item.getValue());
            list.add(copy);
        }
        return list.toArray(new UPTsmMenuItem[0]);
    }

    /**
     * Follows the SE handler's download (operation 11) and keeps selectedApp's status code and
     * position in step with it.
     */
    final TsmCallback tsmCallback = new TsmCallback() {

        @Override
        public void onStateChanged(int operationId) {
            if (tsmService.getSeHandler().isOperationInProgress()
                    && listLoaded
                    && 11 == operationId) {
                // If no aid matches, selectedApp keeps its previous value, which may be null.
                for (CardAppInfo app : filteredApps) {
                    if (app.getAid().equals(
                            tsmService.getSeHandler().getCurrentOperation().getSeId())) {
                        selectedApp = app;
                        break;
                    }
                }
                if (selectedApp != null) {
                    selectedApp.getStatusEntry().setCode("03"); // 下载中
                    // The position value is taken from the current operation's getSeIdAliasType.
                    selectedApp.setPosition(tsmService.getSeHandler().getCurrentOperation().getSeIdAliasType());
                }
                refreshList();
            }
        }

        @Override
        public void onApduSent(int operationId, String key, String resp) {
            // On this screen, an operation 11 call here is treated as a finished download: the app
            // becomes "05" at position 100.
            if (selectedApp != null && listLoaded && 11 == operationId) {
                selectedApp.getStatusEntry().setCode("05");
                selectedApp.setPosition(100);
                // Filtering again is needed because the new status may move the app into or out of
                // the status tab's filter.
                onCancel();
                refreshList();
                String msg = String.format(
                        LocalStrings.getString("dlg_download_msg_detail"), resp);
                showConfirmDialog(16, msg, LocalStrings.getString("btn_iknow"),
                        "");
                selectedApp = null;
                // Runs only when no activated app id is recorded yet and the SE info value is
                // "13". It then sends task 1007 with the downloaded key as the app aid.
                if (TextUtils.isEmpty(dataEngine.getActivatedAppId())) {
                    KeyValue kv = dataEngine.getSeInfo();
                    if ("13".equalsIgnoreCase(kv.getValue())) {
                        UPCardParam param = new UPCardParam();
                        param.setAppAid(key);
                        tsmService.executeTask(1007, param);
                    }
                }
                // Lets the activity that opened this screen know that a download completed.
                setResult(RESULT_OK);
            } else if (6 == operationId) {
                dismissDialogs();
            }
        }

        @Override
        public void onApduReceived(int operationId, String resp, String errMsg) {
            if (selectedApp != null && listLoaded
                    && 11 == operationId) {
                // The failed download returns to code "00" at position 0, so it can be started
                // again.
                selectedApp.getStatusEntry().setCode("00");
                selectedApp.setPosition(0);
                onCancel();
                refreshList();
                selectedApp = null;
                String msg = errMsg;
                // Without a message from the SE layer, the text comes from the error table for
                // resp.
                if (TextUtils.isEmpty(msg)) {
                    msg = LocalStrings.getString(UPTsmStatus
                            .getLocalErrorMsg(resp));
                }
                // Code "10001" gets a toast, and any other code gets a dialog, which is skipped
                // while paused.
                if ("10001".equals(resp)) {
                    showToastWithIconMessage(msg);
                } else {
                    if (!paused) {
                        showConfirmDialog(-1, msg, LocalStrings.getString("btn_ok"),
                                null);
                    }
                }
            }

        }

        @Override
        public void onChannelClosed(int operationId, int sessionId) {
            if (tsmService.getSeHandler().isOperationInProgress()
                    && listLoaded
                    && 11 == operationId
                    && selectedApp != null) {
                // Only the position changes here, so the adapter is notified without filtering
                // again.
                selectedApp.setPosition(sessionId);
                tabList.notifyAdapterChanged();
            }

        }

    };

    private final ICCardCallback iccardCallback = new ICCardCallback() {
        @Override
        public void onResult(int opCode, Bundle bundle) {
            // Failures are op codes below 1001 whose resp is not "0000". Every other case goes to
            // the success switch, so codes from 1001 up, such as 1002, must check resp themselves.
            if (opCode < 1001
                    && !"0000".equals(bundle.getString("resp"))) {
                TsmResponse response = new TsmResponse(opCode);
                String resp = bundle.getString("resp");
                String errMsg = bundle.getString("msg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = LocalStrings.getString(UPTsmStatus
                            .getLocalErrorMsg(resp));
                }
                // The switch uses the task id from a TsmResponse built from opCode, not opCode
                // itself.
                switch (response.getTaskId()) {
                case 20: {
                    dismissDialogs();
                }
                    break;
                // 加载失败，记录待重试的操作
                case 14:
                    pendingAction = 14;
                    showLoadFailDefault();
                    break;
                case 3: {
                    pendingAction = 3;
                    showLoadFailDefault();
                    break;
                }
                case 1: {
                    pendingAction = 1;
                    showLoadFailDefault();
                    break;
                }
                case 15: {
                    pendingAction = 15;
                    dismissDialogs();
                    // The title buttons stay disabled until task 15 later succeeds, so search
                    // cannot open without the menus.
                    setRightButtonsEnabled(false);
                    // Each code picks a follow-up dialog. 17 installs the bundled agent, 18 opens
                    // the app market, and 19 opens NFC settings; onConfirmed handles all three.
                    if ("10019".equals(resp)) {
                        showMessageDialog(17, LocalStrings.getString("agent_install_message"));
                    } else if ("10023".equals(resp)) {
                    	showMessageDialog(17, LocalStrings.getString("agent_update_message"));
                    } else if ("10024".equals(resp)) {
                    	showConfirmDialog(19, LocalStrings.getString("nfc_not_enable_message"),
                                LocalStrings.getString("btn_goto_setting"), LocalStrings.getString("btn_cancel"));
                    } else if ("10017".equals(resp)) {
                        // Takes the same unsupported path as onCreate: open the web page, show a
                        // toast and close.
                        dataEngine.setTsmSupported(false);
                        String url = TsmConstants.NOT_SUPPORT_URL + dataEngine.getTsmUrlParams();
                        LocalStrings.getString("title_apply_quickpass_card");
                        openWebPageAuto(url);
                        showToastMessage(LocalStrings.getString("title_tsm_not_support"));
                        finish();
                    } else if ("10022".equals(resp)) {
                    	showMessageDialog(18, LocalStrings.getString("agent_update_message"));
                    } else {
                    	// 其他原因，统一弹toast
                        showLoadFailDefault();
                        showToastWithIconMessage(errMsg);
                    }
                    break;
                }
                // Download failures are reported through tsmCallback.onApduReceived, so nothing is
                // shown here.
                case 11:
                    break;
                default: {
                    if ("10001".equals(resp)) {
                        showToastWithIconMessage(errMsg);
                    } else if (!"1608".equals(resp)) {
                        showConfirmDialog(-1, errMsg, LocalStrings.getString("btn_ok"), null);
                    }
                    break;
                }
                }
            } else {
                switch (opCode) {
                // 获取seid
                case 1002: {
                    Bundle data = bundle;
                    // On success the chain moves on to task 15 and tsmCallback starts receiving
                    // download events. On failure 1002 is stored for onRetry.
                    if ("0000".equals(data.getString("resp"))) {
                        querySeAppList();
                        if (tsmService.getSeHandler() != null) {
                            tsmService.getSeHandler().addListener(tsmCallback);
                        }
                    } else {
                        setRightButtonsEnabled(false);
                        showLoadFailDefault();
                        pendingAction = 1002;
                    }
                    break;
                }
                case 15: {
                    dismissDialogs();
                    setRightButtonsEnabled(true);
                    UPInfoCompareResult result = (UPInfoCompareResult) bundle
                            .getSerializable("msg");
                    KeyValue kv = dataEngine.getSeInfo();
                    // The seId from the result replaces whatever querySeAppList stored, and the
                    // updated info is written back to the data engine.
                    kv.setKey(result.getSeId());
                    dataEngine.setSeInfo(kv);
                    dataEngine.setTsmSupported(true);
                    // The resource list goes to the shared UPTSMDataEngine singleton, not to this
                    // activity's dataEngine.
                    UPTSMDataEngine.getInstance(getApplicationContext()).setResourceList(result.getResourceList());
                    queryMenuConfig();
                    break;
                }
                case 14: {
                    UPMenuConfigResult result = (UPMenuConfigResult) bundle
                            .getSerializable("msg");
                    // Keeps copies of the menu items, and element 0 of each menu gives its tab's
                    // starting label.
                    bankItems = toDataEngineEntry(result.getBanks());
                    cardTypeItems = toDataEngineEntry(result.getCardTypes());
                    statusItems = toDataEngineEntry(result.getAppStatus());

                    bankMenu = new FilterMenuAdapter(
                            UPActivityMarketForCardApps.this, bankItems);
                    // Value mode is set on each menu; onCancel later maps tab labels back to keys
                    // by value.
                    bankMenu.enableValueMode();
                    tabList.setTabText(0, bankItems[0].getValue());
                    cardTypeMenu = new FilterMenuAdapter(
                            UPActivityMarketForCardApps.this, cardTypeItems);
                    cardTypeMenu.enableValueMode();
                    tabList.setTabText(1,
                            cardTypeItems[0].getValue());
                    statusMenu = new FilterMenuAdapter(
                            UPActivityMarketForCardApps.this, statusItems);
                    statusMenu.enableValueMode();
                    tabList.setTabText(2,
                            statusItems[0].getValue());
                    // The menus must exist before the list is loaded, since onCancel in the task 1
                    // handler reads them.
                    queryApplyList();
                    break;
                }
                case 3: {
                    UPAppApplyListItem[] items = ((UPAppApplyResult) bundle
                            .getSerializable("msg")).getAppApplyList();
                    // A null list adds nothing, but the chain still goes on to task 1.
                    if (items != null) {
                        for (UPAppApplyListItem item : items) {
                            CardAppInfo info = new CardAppInfo();
                            info.copyFromApplyItem(item);
                            allApps.add(info);
                        }
                    }
                    queryAppList();
                    break;
                }
                case 1: {
                    // 获取应用列表
                    UPAppListItem[] items = ((UPAppListResult) bundle
                            .getSerializable("msg")).getAppList();
                    if (items != null) {
                        for (UPAppListItem item : items) {
                            CardAppInfo info = new CardAppInfo();
                            info.copyFromListItem(item);
                            allApps.add(info);
                        }
                    }
                    // Filtering first matters because the search for a running download below
                    // walks filteredApps, not allApps.
                    onCancel();
                    // A download may already be running from an earlier load. Its app is marked as
                    // downloading again so the reloaded list shows it.
                    if (tsmService.getSeHandler().isOperationInProgress()) {
                        for (CardAppInfo app : filteredApps) {
                            if (app.getAid().equals(
                                    tsmService.getSeHandler().getCurrentOperation().getSeId())) {
                                selectedApp = app;
                                break;
                            }
                        }
                        if (selectedApp != null) {
                            selectedApp.getStatusEntry().setCode("03"); // 下载中
                            selectedApp.setPosition(tsmService.getSeHandler()
                                    .getCurrentOperation().getSeIdAliasType());
                        }
                    }
                    String type = dataEngine.getSeInfo().getValue();
                    ArrayList<String> canceledAids = new ArrayList<String>();
                    // Collects the aid of every app whose code is "05", whatever the tab filters
                    // show.
                    for (CardAppInfo app : allApps) {
                        if ("05".equals(app.getStatusEntry().getCode())) {
                            canceledAids.add(app.getAid());
                        }
                    }
                    String[] aids = canceledAids.toArray(new String[] {});
                    // Only when the SE info value is "03", no operation is running, at least one
                    // aid was found and no activated app id is recorded, is the list held back for
                    // task 1012. Otherwise it is shown now.
                    if ("03".equalsIgnoreCase(type)
                            && !tsmService.getSeHandler().isOperationInProgress() && aids.length > 0
                            && TextUtils.isEmpty(dataEngine.getActivatedAppId())) {
                        UPGetActivationStateParam param = new UPGetActivationStateParam();
                        param.setAppIDs(aids);

                        tsmService.executeTask(
                                1012, param);
                    } else {
                        showContent();
                        refreshList();
                        listLoaded = true;
                    }
                    break;
                }
                case 1012: {
                    dismissDialogs();
                    if (bundle != null) {
                        // The two arrays are parallel: "msg" holds states and "seAppId" holds ids.
                        // The first index whose state is "01" sets the activated id; for example,
                        // states ["00","01"] with ids ["A","B"] give "B".
                        String[] seAppIds = bundle.getStringArray("msg");
                        String[] appIDs = bundle.getStringArray("seAppId");
                        if (seAppIds != null && seAppIds.length != 0) {
                            for (int i = 0; i < seAppIds.length; i++) {
                                if ("01".equals(seAppIds[i])) {
                                    dataEngine.setActivatedAppId(appIDs[i]);
                                    break;
                                }
                            }
                        }
                    }
                    // The list is shown even when the bundle is null or no state is "01".
                    showContent();
                    refreshList();
                    listLoaded = true;
                    break;
                }
                default:
                    break;
                }
            }
        }

    };

    @Override
    public final String formatLabel(int column, int idx) {
        String label = "";
        switch (column) {
        case 0:
            label = bankItems[idx].getValue();
            bankMenu.setSelectedIndex(idx);
            break;
        case 1:
            label = cardTypeItems[idx].getValue();
            cardTypeMenu.setSelectedIndex(idx);
            break;
        case 2:
            label = statusItems[idx].getValue();
            statusMenu.setSelectedIndex(idx);
            break;
        default:
            break;
        }
        tabList.setTabText(column, label);
        onCancel();
        refreshList();
        return label;
    }

    @Override
    public final void onScrollStart() {
    }

    @Override
    public final void onSelected(int idx) {
        // idx must index filteredApps as last drawn by refreshList.
        CardAppInfo item = filteredApps.get(idx);
        String code = item.getStatusEntry().getCode();
        trackEventSimple("TSM_card_click", PayConstants.bankCardTypeKeys, new Object[]{item.getBankName(), item.getCategory()});
        // During a running operation, only codes "05" and "00" are blocked. Other codes still open
        // their detail screen.
        if (tsmService.getSeHandler().isOperationInProgress()
                && ("05".equals(code) || "00".equals(code))) {
            showConfirmDialog(15, LocalStrings.getString("tip_have_downloading"),
                    LocalStrings.getString("btn_iknow"), "");
        } else {
            openCardDetail(item);
        }
    }

    @Override
    public final void onChanged(int column, int idx) {
        // The filter panel shown is chosen by idx: 0 bank, 1 card type, 2 status. column is not
        // read.
        switch (idx) {
        case 0:
            tabList.setFilterAdapter(bankMenu);
            break;
        case 1:
            tabList.setFilterAdapter(cardTypeMenu);
            break;
        case 2:
            tabList.setFilterAdapter(statusMenu);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        int idx = tabList.getSelectedIndex();
        // While a tab is selected, back goes to reselectTab for that tab. Only with no selection
        // (-1) does the activity handle it.
        if (-1 != idx) {
            tabList.reselectTab(idx);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCancel2() {
    }

    @Override
    protected final void onTitleRightClick() {
        Intent intent = new Intent(UPActivityMarketForCardApps.this,
                UPActivityMarketForCardAppsSearch.class);
        // The search screen gets the current menu arrays. When it returns RESULT_OK under 126, the
        // list reloads from the apply step.
        intent.putExtra("bank", bankItems);
        intent.putExtra("type", cardTypeItems);
        intent.putExtra("status", statusItems);
        startActivityForResult(intent, 126);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Back from the installer, task 15 is retried if the agent package is now present.
        // Otherwise the screen shows the failure view, with task 15 set for retry.
        case 103:
            if (UPUtils.isAppInstalled(this, "com.quavotix.android.agent")) {
                querySeAppList();
            } else {
                dismissDialogs();
                pendingAction = 15;
                showToastWithIconMessage(LocalStrings.getString("error_agent_install_failed"));
                showLoadFailDefault();
            }
            break;
        // Back from NFC settings, task 15 runs again if NFC is now on, and otherwise the screen
        // fails with task 15 set for retry.
        case 104:
            if (UPTsmUtils.isNfcEnable(this)) {
            	querySeAppList();
            } else {
                dismissDialogs();
                pendingAction = 15;
                showToastWithIconMessage(LocalStrings.getString("error_nfc_enable_failed"));
                showLoadFailDefault();
            }
            break;
        case 114:
            // The card detail screen asks for a reload with result code 105 rather than RESULT_OK.
            if (105 == resultCode) {
                showLoadingWithColor(-1);
                queryApplyList();
            }
            break;
        case 115:
        // Every reload starts at queryApplyList; the SE id and menus from earlier steps are kept.
        case 125:
        case 126:
            if (resultCode == RESULT_OK) {
                showLoadingWithColor(-1);
                queryApplyList();
            }
            break;
        }
    }

    @Override
    public final void onScanPhoto() {
        // While an operation runs, the list is only redrawn, because a reload would clear allApps
        // and lose the download's row state.
        if (tsmService.getSeHandler().isOperationInProgress()) {
            tabList.requestRefresh();
        } else {
            queryApplyList();
        }
    }

    @Override
    public final void onConfirmed(UPID type) {
        super.onConfirmed(type);
        int id = type.getID();
        // Dialog 17 copies the bundled agent.apk into internal files and opens the package
        // installer. The result returns as request 103.
        if (17 == id) {
            showProgressDialog(LocalStrings.getString("tip_loading_iccard"));
            boolean result = copyAssetToFile("agent.apk");
            if (result) {
                String dir = getFilesDir().getAbsolutePath();
                if (!TextUtils.isEmpty(dir)) {
                    String path = dir + File.separator + "agent.apk";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From API 24 the installer refuses a file: link; it is let read the copy as content.
                    intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? UPFileProvider.getUri(this, "agent.apk") : Uri.parse("file:" + path),
                            "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI used
                    // from API 24 onward.
                    startActivityForResult(intent, 103);
                }
            } else {
                // If the asset copy fails, the screen shows the failure view, with task 15 set for
                // retry.
                dismissDialogs();
                pendingAction = 15;
                showToastWithIconMessage(LocalStrings.getString("error_agent_install_failed"));
                showLoadFailDefault();
            }
        } else if (18 == id){
        	Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        	marketIntent.addCategory(Intent.CATEGORY_DEFAULT);
        	// Opens the market page for the SE service and closes this screen, so loading does not
        	// continue.
        	marketIntent.setData(SamsungSeCore.MARKET_URI);
        	startActivity(marketIntent);
        	finish();
        } else if (19 == id){
        	// Sends the user to NFC settings; the result returns as request 104.
        	startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS), 104);
        } else if (20 == id) {
        	startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    @Override
    public void onCancelled(UPID type) {
        super.onCancelled(type);
        int id = type.getID();
        // Dialog 20's cancel button is labelled as a direct download, so cancelling it downloads
        // the parked app without Wi-Fi.
        if (20 == id && pendingApp != null) {
        	downloadApp(pendingApp);
        }
    }

    @Override
    protected String getPageName() {
        return "TSMMarketView";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here and set in onPause, so the download failure dialog appears only while the
        // screen is in the foreground.
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Code "05" opens the card detail screen (request 114), whose result code 105 causes a reload.
     * Every other code opens the apply detail screen (request 125), which reloads on RESULT_OK.
     */
    private void openCardDetail(CardAppInfo item) {
        String code = item.getStatusEntry().getCode();
        if (code.equals("05")) {
            // 已下载
            UPTsmCardInfo info = new UPTsmCardInfo();
            info.setAppID(item.getAid());
            info.setAppVersion(item.getVersion());
            info.setIsDemo(false);
            // The app name is passed through setBankName.
            info.setBankName(item.getAppName());
            Intent intent = new Intent(this, UPActivityCardDetail.class);
            intent.putExtra("info", info);
            startActivityForResult(intent, 114);
        } else {
            // 其它状态
            Intent intent = new Intent(this, UPActivityCardApplyDetail.class);
            intent.putExtra("status", code);
            intent.putExtra("info", item);
            intent.putExtra("cardType", item.getCategory());
            intent.putExtra("applyTime", item.getApplyTime());
            startActivityForResult(intent, 125);
        }
    }

}
