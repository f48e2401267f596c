/*
 * Builds the bank card page by merging several asynchronous sources into one list: the server card
 * list, a card read through ICCardHelper, card apps on the secure element driven through
 * SeManager, and the MCC classes. Each source keeps its own state code, and refreshView combines
 * those codes to choose between loading, failure, a finished pull-to-refresh or the content. A
 * reply to the user request (id 46) starts the other loads. A card list reply then sends the bill
 * head request (id 125) and the newest transaction request (id 124). The secure-element loads run
 * as a chain of task ids (23, 1002, 4, 1010, then 1006 or 1012). A single progress dialog is
 * shared by the IC card read and the secure-element chain, and they coordinate through the
 * iccardLoading, tsmLoading and iccardReadPending flags.
 */
package com.unionpay.activity.card;

import com.unionpay.base.IGestureParent$LoginTimeoutType;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.mine.UPActivityAccount;
import com.unionpay.activity.mine.UPActivityMore;
import com.unionpay.activity.mine.UPActivityOrderList;
import com.unionpay.activity.mine.UPActivityTransDetail;
import com.unionpay.base.ExitConfirmHelper;
import com.unionpay.base.IGestureParent;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.KeyValue;
import com.unionpay.data.Refreshable;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.iccard.ICCardHelper;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPCashInfo;
import com.unionpay.network.model.UPICCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPTsmCardInfo;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPAccountNewestTransRecordReqParam;
import com.unionpay.network.model.req.UPCardBinReqParam;
import com.unionpay.network.model.req.UPCardListReqParam;
import com.unionpay.network.model.req.UPCreditHeaderReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUserGetReqReqParam;
import com.unionpay.network.model.resp.UPAccountListRespParam;
import com.unionpay.network.model.resp.UPAccountMccRespParam;
import com.unionpay.network.model.resp.UPCardBinRespParam;
import com.unionpay.network.model.resp.UPCardListRespParam;
import com.unionpay.network.model.resp.UPCreditHeadertRespParam;
import com.unionpay.network.model.resp.UPUserGetRespParam;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.io.result.UPAppListResult;
import com.unionpay.tsm.data.io.result.UPDeviceModelCheckResult;
import com.unionpay.tsm.data.param.UPGetActivationStateParam;
import com.unionpay.tsm.data.param.UPGetBatchPanParam;
import com.unionpay.tsm.data.param.UPGetSeAppListParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.TsmConstants;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPTextView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡主页
 */
public class UPActivityCards extends UPActivityBase {

    /**
     * Account entrance rows in the list header. Their clicks go to clickListener3, which opens
     * UPActivityAccount with accountType 0, 1 or 2.
     */
    private View accountItemOne;
    private View accountItemTwo;
    private View accountItemThird;
    private View noticeCloseButton;
    /**
     * Banner in the list header that shows the newest transaction. It stays GONE unless the id 124
     * reply holds at least one record.
     */
    private View expendNoticeView;
    private UPTextView expendNoticeText;

    /**
     * Request id of the user request now in flight: id 46, with the user id as its data.
     * requestUserInfo compares against it to skip a duplicate request, and the id 46 reply handler
     * compares against it to drop replies that belong to another user.
     */
    private UPID currentUserId;

    // 银行卡列表
    UPPullToRefreshListView cardListView;
    /**
     * The inner ListView, with one header (notice banner plus account rows) and one footer (add
     * card button). Click positions include the header, so they must be shifted before they index
     * the adapter.
     */
    ListView listView;

    //我的银行卡列表的适配器
    CardListAdapter cardAdapter;

    // 消费通知相关
    UPAccountDetail[] accountDetails;

    // 是否是下拉刷新触发
    boolean refreshing = false;

    // 退出处理类
    private ExitConfirmHelper backPressHandler = new ExitConfirmHelper();

    // 界面刷新相关的成员变量
    ArrayList<UPCardInfo> cardList = new ArrayList<UPCardInfo>();
    /**
     * Secure-element card apps. Task 4 fills this list, and task 1010 later sets the PANs by index
     * in the same order.
     */
    ArrayList<UPTsmCardInfo> tsmCardList = new ArrayList<UPTsmCardInfo>();
    /**
     * PANs of cards whose suplyCreditBill() is true. The list is rebuilt on every card list reply
     * and sent in the bill head request.
     */
    private ArrayList<String> creditCardPans = new ArrayList<String>();

    // 异步请求状态相关 (0: 加载中, 1: 成功, 2: 失败)
    ICCardHelper iccardReader;

    /**
     * A value of -1 means the read was never started. refreshView only tests for 0 and 2, so -1
     * counts as settled and does not block content.
     */
    int iccardState = -1;

    /**
     * A value of 2 here, or in mccState, makes refreshView show the load-fail page. Failures of
     * the IC card or TSM sources do not.
     */
    private int cardListState = -1;

    // tsm相关
    SeManager tsmManager;
    /**
     * A value of 0 while SeManager tasks run; 1 once the list and default card are known or TSM is
     * off; 2 when a task reports failure.
     */
    int tsmState = -1;

    /**
     * Only two checks use this: a value of 0 skips a duplicate request in requestUserInfo, and a
     * value of 2 makes onRetry retry the user request alone.
     */
    private int userState = -1;
    /**
     * Set to 0 by requestMccClasses. Set to 1 by the id 114 reply, or to 2 by onNavigateByAction.
     */
    private int mccState = -1;

    /**
     * Read from the "cardAuth" intent extra. A non-zero value makes onScanPhoto() true, so a
     * successful bind closes this page with RESULT_OK instead of reloading the list.
     */
    private int cardAuthMode = 0;

    /**
     * Makes the next onResume reload everything. It is set in onCreate, by tsmDataObserver, and by
     * result 100 of request 124, and onResume clears it.
     */
    boolean needReload = false;
    boolean hasCreditCard = false;

    /**
     * True while the shared progress dialog is open. A later caller therefore does not open a
     * second dialog, and the dialog is only dismissed when neither the IC card read nor the TSM
     * chain still needs it.
     */
    boolean iccardLoading = false;
    /**
     * Set when the TSM chain opens the dialog in task 4. It is cleared when the chain ends, so
     * that an IC card read finishing first leaves the dialog open.
     */
    boolean tsmLoading = false;
    /**
     * True from the start of readIccard until the IC card callback finishes. While it is set, TSM
     * steps that end leave the dialog open.
     */
    boolean iccardReadPending = false;
    /**
     * Set by cardChangeReceiver. Like needReload, it is handled and cleared in onResume.
     */
    boolean cardChanged = false;

    /**
     * AID of the default secure-element card. It is set by task 1006 or 1012, by the cached
     * default in mode "03", or by result 106 from the card detail page.
     */
    String defaultCardAid;

    /**
     * Opens the card app market with request code 111. If that page returns RESULT_OK,
     * onActivityResult resyncs the TSM cards.
     */
    private void openMarketForCardApps() {
        trackEventSimple("bankcard_new", (String[]) null, (Object[]) null);
        startActivityForResult(new Intent(UPActivityCards.this, UPActivityMarketForCardApps.class),
                111);
    }

    /**
     * mccState is set to loading before sending, so refreshView keeps the page in a loading state
     * until the id 114 reply or its failure arrives.
     */
    private void requestMccClasses() {
        mccState = 0;
        sendRequest(new UPID(114), new UPRequest(
                "account.trans.mccClasses", new UPReqParam()));
    }

    /**
     * Stores whether this is a pull-to-refresh, so refreshView can end the pull instead of
     * toggling the full-screen loading view. The reply arrives as id 25 in onRequestResult.
     */
    private void refreshCards(boolean isRefresh) {
        refreshing = isRefresh;
        cardListState = 0;
        sendEncryptedRequest(new UPID(25), UPNetworkRequest.Encrypt.VID, new UPRequest(
                "card.list", new UPCardListReqParam()));
    }

    /**
     * Reads the "card_group" array from a JSON object and collects each non-empty "aid". For
     * example, {"card_group":[{"aid":"A1"},{"aid":""}]} gives ["A1"]. It returns null for null
     * input or on any JSONException, such as an element without an "aid" key.
     */
    private static String[] parseAidList(String aidListJson) {
        if (aidListJson != null) {
            ArrayList<String> aidList = new ArrayList<String>();
            try {
                JSONArray cardGroups = new JSONObject(aidListJson).getJSONArray("card_group");
                if (cardGroups != null) {
                    for (int i = 0; i < cardGroups.length(); i++) {
                        String aid = cardGroups.getJSONObject(i).getString("aid");
                        if (!TextUtils.isEmpty(aid)) {
                            aidList.add(aid);
                        }
                    }
                    return aidList.toArray(new String[aidList.size()]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void requestUserInfo(String userId) {
        // Skips the request when one is already in flight for the same user. currentUserId is
        // never null in that case, because it is assigned together with userState = 0 below.
        if (userState == 0 && userId.equals(currentUserId.getData())) {
            return;
        }
        userState = 0;
        // The user id travels as the request id's data, so the id 46 reply can be checked against
        // the current login.
        currentUserId = new UPID(46, userId);
        UPUserGetReqReqParam param = new UPUserGetReqReqParam(DeviceInfo.getOsName(),
                DeviceInfo.getSdkVersion());
        UPRequest request = new UPRequest<UPUserGetReqReqParam>("user.newGet", param);
        sendEncryptedRequest(currentUserId, UPNetworkRequest.Encrypt.VID, request);
    }

    /**
     * When dataEngine has no IC card info, the read is marked failed at once. Otherwise it opens
     * the shared dialog unless the dialog is already up, and starts task 0 of a new ICCardHelper,
     * whose answers arrive in iccardCallback.
     */
    private void readIccard(boolean isRefresh) {
        refreshing = isRefresh;
        if (null != dataEngine.getIccardInfo()) {
            if (!iccardLoading) {
                showProgressDialog((CharSequence) LocalStrings.getString("tip_loading_iccard"));
                iccardLoading = true;
                iccardReadPending = true;
            }
            isRefresh = refreshing;
            iccardState = 0;

            iccardReader = new ICCardHelper(this, networkManager);
            iccardReader.setListener(iccardCallback);
            iccardReader.startTask(0);
        } else {
            iccardState = 2;
            refreshView();
        }
    }

    /**
     * Starts task 1002 of the secure-element chain when TSM is supported. Otherwise it marks TSM
     * done with an empty list. refreshView runs in both cases, so the new state is reflected
     * immediately.
     */
    private void syncTsmCards(boolean isRefresh) {
        refreshing = isRefresh;
        if (dataEngine.isTsmSupported()) {
            tsmState = 0;
            tsmManager = new SeManager(getApplicationContext());
            tsmManager.setListener(tsmCallback);
            tsmManager.executeTask(1002);
        } else {
            tsmState = 1;
            tsmCardList.clear();
        }
        refreshView();
    }

    /**
     * True exactly when cardAuthMode is non-zero.
     */
    private boolean onScanPhoto() {
        return cardAuthMode != 0;
    }

    /**
     * Reuses the device check result cached in preferences by task 23. When any of the three
     * cached values is empty, the check runs again. Code "0000" records the SE alias type and the
     * unsupported page and starts the card sync. Code "10017" records that TSM is unsupported. Any
     * other code runs the check again.
     */
    private void onCancel2() {
        String respCode = UpPreferences.getString4(this, "tsmrespcode");
        String typeAlias = UpPreferences.getString4(this, "getSeIdAliasTpye");
        String pageName = UpPreferences.getString4(this, "getUnsupportedPage");
        if (TextUtils.isEmpty(respCode) || TextUtils.isEmpty(typeAlias) || TextUtils.isEmpty(pageName)) {
            tsmManager = new SeManager(getApplicationContext());
            tsmManager.setListener(tsmCallback);
            tsmManager.executeTask(23);
        } else {
            if ("0000".equals(respCode)) {
                KeyValue keyValue = new KeyValue();
                keyValue.setValue(typeAlias);
                dataEngine.setSeInfo(keyValue);
                dataEngine.setTsmSupported(true);
                dataEngine.setTsmUnsupportedPage(pageName);
                // Passes the current refreshing flag so a pull-to-refresh in progress keeps its
                // mode through the sync.
                syncTsmCards(refreshing);
            } else if ("10017".equals(respCode)) {
                dataEngine.setTsmSupported(false);
                dataEngine.setTsmUnsupportedPage(pageName);
            } else {
                tsmManager = new SeManager(getApplicationContext());
                tsmManager.setListener(tsmCallback);
                tsmManager.executeTask(23);
            }
        }
    }

    /**
     * Asks the secure element for the PANs of every listed TSM card with task 1010. The AIDs are
     * sent in tsmCardList order, and the task 1010 reply is indexed back into tsmCardList in that
     * same order, so the list must not change in between. An empty list sends nothing.
     */
    final void onCancel() {
        if (tsmCardList.size() > 0) {
            String[] cardAids = new String[tsmCardList.size()];
            for (int i = 0; i < tsmCardList.size(); i++) {
                cardAids[i] = tsmCardList.get(i).getAppID();
            }
            UPGetBatchPanParam params = new UPGetBatchPanParam();
            params.setAppIDs(cardAids);
            tsmManager.executeTask(1010, params);
            return;
        }
    }

    /**
     * Two-step read. Task 0 answers with a "resp" code, and on "00" task 1 reads the card using
     * the AID stored in dataEngine. Task 1 returns the card data as the "info" parcelable.
     */
    private ICCardCallback iccardCallback = new ICCardCallback() {
        @Override
        public void onResult(int type, Bundle data) {
            switch (type) {
                case 0:
                    if ("00".equals(data.getString("resp"))) {
                        iccardReader.startTask(1, dataEngine
                                .getIccardInfo().getAID());
                    } else {
                        // The read has ended, so pending is cleared. The dialog is closed only
                        // when the TSM chain is not still using it.
                        iccardReadPending = false;
                        if (tsmLoading) {
                            // tsm is doing task
                        } else {
                            dismissDialogs();
                            iccardLoading = false;
                        }
                        iccardState = 2;
                        refreshView();
                    }
                    break;
                case 1:
                    iccardReadPending = false;
                    if (tsmLoading) {
                        // tsm is doing task
                    } else {
                        dismissDialogs();
                        iccardLoading = false;
                    }

                    // Copies the balance and PAN, using the PAN as both the IC card number and the
                    // main card number. The validity date is converted from yyMM to yyyy-MM, so
                    // "2512" becomes "2025-12". A card BIN query with id 27 follows, and
                    // iccardState stays 0 until that reply or its failure.
                    AbsPBOCManager.CardInfo cardInfo = data.getParcelable("info");
                    if (cardInfo != null) {
                        UPICCardInfo iccardInfo = dataEngine.getIccardInfo();
                        iccardInfo.setBalance(cardInfo.getBalance());
                        iccardInfo.setICCardNum(cardInfo.getPan());
                        iccardInfo.setMainCardNum(cardInfo.getPan());
                        iccardInfo.setValidityDate(UPUtils.formatDate("yyMM", "yyyy-MM",
                                cardInfo.getValidDate()));
                        sendRequestById(27, new UPRequest(
                                "card.queryBin", new UPCardBinReqParam(iccardInfo.getMainCardNum())));
                    } else {
                        // Without card data, the read counts as failed, and the card BIN lookup is
                        // skipped.
                        showToastMessage(LocalStrings.getString("toast_read_ic_card_fail"));
                        iccardState = 2;
                        refreshView();
                    }
                    break;
            }
        }
    };

    /**
     * While any source is loading (0), a non-refresh load shows the full-screen loading view only
     * when the card list or MCC classes are loading and neither the IC card nor TSM is, since
     * those two already show the progress dialog. When nothing is loading, a pull-to-refresh is
     * simply completed. Otherwise the fail page appears if the card list or MCC failed, else the
     * content. For example, cardListState 1, mccState 2, iccardState 2, tsmState 1 and refreshing
     * false give showLoadFailDefault.
     */
    final void refreshView() {
        cardAdapter.notifyDataSetChanged();
        if (0 == cardListState || 0 == iccardState || 0 == tsmState || 0 == mccState) {
            //有一个还在加载
            if (!refreshing) {
                if ((0 == cardListState || 0 == mccState) && 0 != iccardState && 0 != tsmState) {
                    showLoadingWithColor(getResources().getColor(R.color.white));
                }
            }
        } else {
            if (refreshing) {
                cardAdapter.notifyDataSetChanged();
                cardListView.onRefreshComplete();
            } else {
                if (2 == cardListState || 2 == mccState) {
                    showLoadFailDefault();
                } else {
                    cardAdapter.notifyDataSetChanged();
                    showContent();
                }
            }
        }
    }

    /**
     * callDelegate(1, [1]) must return Boolean true before the add card page opens with type ADD
     * and request code 108. Its result is handled in onActivityResult.
     */
    private void bindCard() {
        if ((Boolean) callDelegate(1, new Object[]{Integer.valueOf(1)})) {

            navigateToModule("bindCard", "active");
            Intent intent = new Intent(this, UPActivityAddCard.class);
            intent.putExtra("type", UPActivityCardRules.BindCardType.ADD);
            startActivityForResult(intent, 108);
        }
    }

    /**
     * Instead of finishing, opens the More page with request code 124. Result 100 from that page
     * sets needReload.
     */
    @Override
    protected final void finishUnlessHold() {
        startActivityForResult(new Intent(this, UPActivityMore.class), 124);
    }

    /**
     * Id 9 is the selection dialog opened from the add card footer, and its data is the chosen
     * row: 0 binds a card and 1 opens the card app market. When hasCreditCard is true, the dialog
     * lists only the bind row.
     */
    @Override
    public final void onConfirmed(UPID id) {
        super.onConfirmed(id);
        UPLog.e("uuuuu");
        switch (id.getID()) {
            case 9:
                int which = (Integer) id.getData();
                if (0 == which) {
                    bindCard();
                } else
                    if (1 == which) {
                        openMarketForCardApps();
                    }
                break;
        }
    }

    /**
     * Shared by the three account rows, the notice banner and its close button. Without a
     * logged-in user it opens the login page with request code 100. Otherwise it goes ahead only
     * when callDelegate(1, [0]) returns true.
     */
    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (dataEngine.getUserInfo() == null) {
                Intent intent = new Intent(UPActivityCards.this, UPActivityLogin.class);
                intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
                startActivityForResult(intent, 100);
                UPActivityCards.this.overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
                return;
            }
            if ((Boolean) callDelegate(1, new Object[]{Integer.valueOf(0)})) {
                Intent intent = null;
                switch (id) {
                    case R.id.view_account_item_one:
                        intent = new Intent(UPActivityCards.this, UPActivityAccount.class);
                        intent.putExtra("accountType", 0);
                        break;
                    case R.id.view_account_item_two:
                        intent = new Intent(UPActivityCards.this, UPActivityAccount.class);
                        intent.putExtra("accountType", 1);
                        break;
                    case R.id.view_account_item_third:
                        intent = new Intent(UPActivityCards.this, UPActivityAccount.class);
                        intent.putExtra("accountType", 2);
                        break;
                    // The banner and its close button both open the transactions. With more than
                    // one record the whole array goes to the list page, and with exactly one the
                    // single record goes to the detail page. The banner is only visible after an
                    // id 124 reply with at least one record.
                    case R.id.view_expend_notice:
                    case R.id.notice_close_btn:
                        if (accountDetails.length > 1) {
                            intent = new Intent(UPActivityCards.this, UPActivityNewestTransList.class);
                            intent.putExtra("trans.list", accountDetails);
                        } else {
                            intent = new Intent(UPActivityCards.this, UPActivityTransDetail.class);
                            intent.putExtra("trans.list", (accountDetails)[0]);
                        }
                        break;
                }
                if (intent != null) {
                    UPActivityCards.this.startActivity(intent);
                }
            }
        }
    };

    /**
     * Drives the secure-element chain. Each case is the task id passed to executeTask, and most
     * paths end by setting tsmState and calling refreshView.
     */
    private ICCardCallback tsmCallback = new ICCardCallback() {

        @SuppressWarnings("deprecation")
        @Override
        public void onResult(int type, Bundle data) {
            switch (type) {
                // Device model check. It caches the SE alias type, the unsupported page and the
                // response code in preferences for onCancel2, then applies the same "0000" /
                // "10017" decision to the fresh result.
                case 23:
                    String respCode = data.getString("resp");
                    UPDeviceModelCheckResult result = null;
                    Serializable msg = data.getSerializable("msg");

                    if (msg instanceof UPDeviceModelCheckResult) {
                        result = (UPDeviceModelCheckResult) msg;

                        if (!TextUtils.isEmpty(result.getSeIdAliasTpye())) {
                            UpPreferences.putString(UPActivityCards.this, "getSeIdAliasTpye",
                                    result.getSeIdAliasTpye());
                        }

                        if (!TextUtils.isEmpty(result.getUnsupportedPage())) {
                            UpPreferences.putString(UPActivityCards.this, "getUnsupportedPage",
                                    result.getUnsupportedPage());
                        }

                    }
                    // The response code is cached even when "msg" is not a
                    // UPDeviceModelCheckResult. The decision below, however, needs that result.
                    if (!TextUtils.isEmpty(respCode)) {
                        UpPreferences.putString(UPActivityCards.this, "tsmrespcode", respCode);
                    }

                    if (null != result) {
                        if ("0000".equals(respCode)) {
                            KeyValue keyValue = new KeyValue();
                            keyValue.setValue(result.getSeIdAliasTpye());
                            dataEngine.setSeInfo(keyValue);
                            dataEngine.setTsmSupported(true);
                            dataEngine.setTsmUnsupportedPage(result.getUnsupportedPage());

                            syncTsmCards(refreshing);
                        } else if ("10017".equals(respCode)) {
                            dataEngine.setTsmSupported(false);
                            dataEngine.setTsmUnsupportedPage(result.getUnsupportedPage());
                        }
                    }
                    break;
                // On "0000", builds one UPTsmCardInfo per app, with the icon URL made from
                // TsmConstants.IMAGE_BASE_URL plus the provider logo. When the SE handler is idle,
                // it takes the dialog if free and fetches the PANs through onCancel. When the
                // handler is busy, it fills placeholder PANs and finishes.
                case 4:
                    if ("0000".equals(data.getString("resp"))) {
                        UPAppListResult appList = (UPAppListResult) data.getSerializable("msg");
                        UPAppListItem[] cardInfos = appList.getAppList();

                        if (cardInfos != null && cardInfos.length > 0) {
                            tsmCardList.clear();

                            for (UPAppListItem info : cardInfos) {
                                UPTsmCardInfo item = new UPTsmCardInfo();
                                item.setAppID(info.getAppAid());
                                item.setAppVersion(info.getAppVersion());
                                item.setBankName(info.getAppName());
                                item.setBankIconUrl(TsmConstants.IMAGE_BASE_URL + info.getAppProviderLogo());
                                item.setIsDemo(false);

                                tsmCardList.add(item);
                            }

                            if (!tsmManager.getSeHandler().isOperationInProgress()) {
                                if (!iccardLoading) {
                                    showProgressDialog((CharSequence) LocalStrings.getString("tip_loading_iccard"));
                                    iccardLoading = true;
                                    tsmLoading = true;
                                }
                                boolean isRefresh = refreshing;
                                onCancel();
                            } else {
                                // The secure element is busy, so the real PANs cannot be read now.
                                // The default number label stands in for each one.
                                for (UPTsmCardInfo cardInfo : tsmCardList) {
                                    cardInfo.setPan(LocalStrings.getString("label_card_default_num"));
                                }
                                tsmState = 1;
                                refreshView();
                            }
                        } else {
                            // No apps were returned, so TSM is done with an empty list.
                            tsmCardList.clear();
                            tsmState = 1;
                            refreshView();
                        }

                    } else {
                        tsmState = 2;
                        refreshView();
                    }
                    break;
                // On success, needs an SE id. It is taken from the key of dataEngine's SE info, or
                // else from the PBOC manager's card number, which is then cached into that key.
                // With neither, TSM finishes with no cards. Otherwise task 4 lists the apps for
                // that SE id.
                case 1002:
                    if ("0000".equals(data.getString("resp"))) {
                        UPGetSeAppListParam param = new UPGetSeAppListParam();
                        String seId = dataEngine.getSeInfo().getKey();
                        if (TextUtils.isEmpty(seId)) {
                            seId = tsmManager.getPbocManager().getCardNumber();
                            if (TextUtils.isEmpty(seId)) {
                                tsmState = 1;
                                tsmCardList.clear();
                                refreshView();
                                return;
                            } else {
                                dataEngine.getSeInfo().setKey(seId);
                            }
                        }
                        param.setSeId(seId);
                        tsmManager.executeTask(4, param);
                    } else {
                        // The chain ends here with a failure. The dialog is released unless the IC
                        // card read still needs it.
                        tsmLoading = false;
                        if (iccardReadPending) {
                            // iccard is doing task
                        } else {
                            dismissDialogs();
                            iccardLoading = false;
                        }
                        tsmState = 2;
                        refreshView();
                    }
                    break;
                // The PAN array lines up with tsmCardList by index. For cards [A, B] and PANs
                // ["P1", ""], A gets P1 and B gets the default number label. The default card is
                // then looked up by SE info mode: "02", "04" and "13" run task 1006, while "03"
                // uses the cached default or, when none is cached and cards exist, queries the
                // activation states with task 1012.
                case 1010:
                    String[] pans = (String[]) data.getStringArray("msg");

                    for (int index = 0; index < pans.length; index++) {
                        if (!TextUtils.isEmpty(pans[index])) {
                            tsmCardList.get(index).setPan(pans[index]);
                        } else {
                            tsmCardList.get(index).setPan(LocalStrings.getString("label_card_default_num"));
                        }
                    }

                    String defaultCardAidMode = dataEngine.getSeInfo().getValue();

                    if ("02".equalsIgnoreCase(defaultCardAidMode)) {
                        tsmManager.executeTask(1006);
                    } else if ("03".equalsIgnoreCase(defaultCardAidMode)) {
                        if (TextUtils.isEmpty(dataEngine.getTsmDefaultCard()) && tsmCardList.size() > 0) {
                            String[] cardAids = new String[tsmCardList.size()];
                            for (int i = 0; i < tsmCardList.size(); i++) {
                                cardAids[i] = tsmCardList.get(i).getAppID();
                            }
                            UPGetActivationStateParam params = new UPGetActivationStateParam();
                            params.setAppIDs(cardAids);
                            tsmManager.executeTask(1012,
                                    params);
                        } else {
                            // Mode "03" with a cached default, or with no cards, ends the chain at
                            // this point.
                            defaultCardAid = dataEngine.getTsmDefaultCard();
                            tsmLoading = false;
                            if (iccardReadPending) {
                                // iccard is doing task
                            } else {
                                dismissDialogs();
                                iccardLoading = false;
                            }
                            tsmState = 1;
                            refreshView();
                        }
                    } else if ("04".equalsIgnoreCase(defaultCardAidMode)) {
                        tsmManager.executeTask(1006);
                    } else if ("13".equalsIgnoreCase(defaultCardAidMode)) {
                        tsmManager.executeTask(1006);
                    }

                    break;
                // Ends the TSM chain and releases the dialog unless the IC card read still needs
                // it. In modes "02" and "13", "msg" is the default AID string itself. In mode
                // "04", "msg" is an array whose first element is card_group JSON parsed by
                // parseAidList.
                case 1006: {
                    tsmLoading = false;
                    if (iccardReadPending) {
                        // iccard is doing task
                    }

                    else {
                        dismissDialogs();
                        iccardLoading = false;
                    }
                    defaultCardAidMode = dataEngine.getSeInfo().getValue();
                    if ("02".equalsIgnoreCase(defaultCardAidMode)) {
                        defaultCardAid = (String) data.getString("msg");
                        dataEngine.setTsmDefaultCard(defaultCardAid);
                    } else if ("04".equalsIgnoreCase(defaultCardAidMode)) {
                        String[] aidArray = data.getStringArray("msg");
                        // Starts from an empty default, so no match leaves defaultCardAid empty.
                        // The value stored in dataEngine is not touched in that case.
                        defaultCardAid = "";
                        if (aidArray != null && aidArray.length != 0) {
                            String aidList = aidArray[0];
                            String[] aidDefaultList = parseAidList(aidList);
                            if (aidDefaultList != null && aidDefaultList.length > 0) {
                                for (UPTsmCardInfo card : tsmCardList) {
                                    String cardAid = card.getAppID();
                                    // The break only leaves the inner loop. If several listed
                                    // cards match, the last one in tsmCardList order ends up as
                                    // the default.
                                    for (String aid : aidDefaultList) {
                                        if (aid.equalsIgnoreCase(cardAid)) {
                                            defaultCardAid = cardAid;
                                            dataEngine.setTsmDefaultCard(defaultCardAid);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("13".equalsIgnoreCase(defaultCardAidMode)) {
                        defaultCardAid = (String) data.getString("msg");
                        dataEngine.setTsmDefaultCard(defaultCardAid);
                    }
                    tsmState = 1;
                    refreshView();
                    break;
                }
                // Activation states line up with tsmCardList by index. The first entry equal to
                // "01" makes that card the default. If no entry matches, defaultCardAid keeps its
                // previous value.
                case 1012:
                    tsmLoading = false;
                    if (iccardReadPending) {
                        // iccard is doing task
                    } else {
                        dismissDialogs();
                        iccardLoading = false;
                    }
                    String[] activations = (String[]) data.getStringArray("msg");

                    if (activations != null && activations.length != 0) {
                        for (int index = 0; index < activations.length; index++) {
                            if ("01".equals(activations[index])) {
                                // Default App
                                defaultCardAid = tsmCardList.get(index).getAppID();
                                dataEngine.setTsmDefaultCard(defaultCardAid);
                                break;
                            }
                        }
                    }

                    tsmState = 1;
                    refreshView();
                    break;

            }
        }
    };

    /**
     * Only raises a flag. The reload runs in the next onResume, when the page is visible.
     */
    private BroadcastReceiver cardChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.unionpay.CARDCHANGE".equals(intent.getAction())) {
                cardChanged = true;
            }
        }
    };
    /**
     * Registered with dataEngine in onCreate and removed in onDestroy. A data change only marks
     * the page for reload on the next onResume.
     */
    private Refreshable tsmDataObserver = new Refreshable() {
        @Override
        public void refresh() {
            needReload = true;
        }
    };

    /**
     * Dispatches replies by request id. sendRequestSync parses the JSON into the given type, and a
     * null result leaves the state of that source unchanged.
     */
    @Override
    protected final void onRequestResult(UPID id, String resultJson) {
        super.onRequestResult(id, resultJson);
        switch (id.getID()) {
            // Card list reply. It replaces cardList, collects the credit card PANs and stores the
            // cards in CardDataHolder before marking the list done. The follow-up requests are
            // bill heads (125) for credit cards and newest transactions (124) for cards where
            // suplyPay() is true. With no such card, the banner is hidden.
            case 25:
                UPCardListRespParam cardListRespParam = sendRequestSync(id, resultJson,
                        UPCardListRespParam.class);
                if (cardListRespParam != null) {
                    cardList.clear();
                    UPCardInfo[] cardArray = cardListRespParam.getCardList();
                    creditCardPans.clear();
                    for (UPCardInfo card : cardArray) {
                        cardList.add(card);
                        if (card.suplyCreditBill()) {
                            creditCardPans.add(card.getPan());
                        }
                    }
                    // The id 124 reply looks cards up by PAN in CardDataHolder, so the cards must
                    // be stored here before that request is sent.
                    CardDataHolder.getInstance().setCards(cardList);

                    cardListState = 1;
                    refreshView();
                    // 请求账单头
                    if (creditCardPans.size() > 0) {
                        sendEncryptedRequest(new UPID(125),
                                UPNetworkRequest.Encrypt.VID,
                                new UPRequest<UPCreditHeaderReqParam>("account.trans.billHead.transAccount",
                                        new UPCreditHeaderReqParam(creditCardPans
                                                .toArray(new String[0]), null, null)));
                    }

                    // 请求消费通知
                    ArrayList<String> pans = new ArrayList<String>();
                    for (UPCardInfo card : cardList) {
                        if (card.suplyPay()) {
                            pans.add(card.getPan());
                        }
                    }
                    if (pans.size() > 0) {
                        sendEncryptedRequest(
                                new UPID(124),
                                UPNetworkRequest.Encrypt.VID,
                                new UPRequest<UPAccountNewestTransRecordReqParam>(
                                        "account.trans.bigData.transAccount",
                                        new UPAccountNewestTransRecordReqParam(UPActivityCards.this
                                                .dataEngine.getUserInfo().getChspUserID(), pans
                                                .toArray(new String[0]))));
                    } else {
                        expendNoticeView.setVisibility(View.GONE);
                    }
                }
                break;
            // The card BIN reply completes the IC card read with the bank name, icon and card
            // type, so the IC card entry counts as loaded only from this point.
            case 27:
                UPCardBinRespParam cardBin = sendRequestSync(id, resultJson, UPCardBinRespParam.class);
                if (cardBin != null) {
                    UPICCardInfo iccardInfo = dataEngine.getIccardInfo();
                    iccardInfo.setBankName(cardBin.getBank());
                    iccardInfo.setIconUrl(cardBin.getIconUrl());
                    iccardInfo.setCardTypeName(cardBin.getCardType());
                    iccardState = 1;
                    refreshView();
                }
                break;
            // The reply is used only if the logged-in user still matches the requested id, so a
            // reply for a user who has since changed is ignored. The fresh user info is stored,
            // and the card list is reloaded in the current refresh mode.
            case 46:
                UPUserInfo user = dataEngine.getUserInfo();
                if (user != null && user.getUserID().equals(currentUserId.getData())) {

                    UPUserGetRespParam result = sendRequestSync(id, resultJson, UPUserGetRespParam.class);
                    if (result != null) {
                        userState = 1;
                        // save the userinfo
                        UPUserInfo user2 = result.getUserInfo();
                        dataEngine.setUserInfo(user2);
                        boolean isRefresh = refreshing;
                        refreshing = isRefresh;
                        refreshCards(isRefresh);

                        String rootshow = LocalStrings.getString("tsm_device_check");
                        // A LocalStrings value of "1" for "tsm_device_check" turns on the device
                        // check and the IC card read. Any other value disables TSM, marks the IC
                        // card read as failed, and sets hasCreditCard, which limits the add card
                        // dialog to the bind option.
                        if ("1".equals(rootshow)) {
                            onCancel2();

                            readIccard(isRefresh);

                            hasCreditCard = false;
                        } else {

                            hasCreditCard = true;
                            dataEngine.setTsmSupported(false);
                            tsmState = 1;
                            iccardState = 2;
                            tsmCardList.clear();
                        }
                        refreshView();
                        // The MCC classes are requested on every successful user reply, so a
                        // pull-to-refresh also reloads them.
                        requestMccClasses();
                        // Pull-to-refresh is enabled only once a user reply has arrived.
                        // onNavigateByAction and onResume disable it again when nobody is logged
                        // in.
                        cardListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    }
                }
                break;
            // Stores the "types" as primary MCC classes and the income types as secondary MCC
            // classes in CardDataHolder, then lets refreshView settle.
            case 114:
                UPAccountMccRespParam accountRespParam = sendRequestSync(id, resultJson,
                        UPAccountMccRespParam.class);
                if (accountRespParam != null) {
                    mccState = 1;
                    CardDataHolder.getInstance().setPrimaryMccClasses(accountRespParam.getTypes());
                    CardDataHolder.getInstance().setSecondaryMccClasses(
                            accountRespParam.getIncomeTypes());
                    refreshView();
                }
                break;
            // Bill heads only update the adapter and do not affect any loading state, so their
            // failure never blocks the page.
            case 125:
                UPCreditHeadertRespParam billHead = sendRequestSync(id, resultJson,
                        UPCreditHeadertRespParam.class);
                if (billHead != null) {
                    cardAdapter.creditHeaders = billHead.getCreditHeaders();
                    cardAdapter.notifyDataSetChanged();
                }
                break;
            // Shows the first record in the banner. The template receives, in order: the last four
            // digits, the bank name and card type of the card found by PAN in CardDataHolder, the
            // transaction time reformatted between two LocalStrings formats, and the formatted
            // amount.
            case 124:
                UPAccountListRespParam respParam = sendRequestSync(id, resultJson,
                        UPAccountListRespParam.class);
                if (respParam != null) {
                    accountDetails = respParam.geAccountList();
                    if (accountDetails.length > 0) {
                        expendNoticeView.setVisibility(View.VISIBLE);
                        // 显示最新的一条交易记录
                        UPAccountDetail detail = accountDetails[0];
                        if (detail != null) {
                            UPCardInfo card = CardDataHolder.getInstance().findCardByPan(
                                    detail.getCardNumber());
                            String notice = LocalStrings.getString("text_newest_trans_notice");
                            String transTime = UPUtils.formatDate(
                                    LocalStrings.getString("format_trans_account"),
                                    LocalStrings.getString("text_account_new_trans_type"),
                                    detail.getTransTime());
                            notice = String.format(notice, detail.getCardLastFourNum(),
                                    card.getBankName(), card.getCardTypeName(), transTime, detail.getFormatAmount());
                            expendNoticeText.setText(notice);
                        }
                    } else {
                        expendNoticeView.setVisibility(View.GONE);
                    }

                }
                break;
        }
    }

    /**
     * Each id handled here marks its source as failed (2) and refreshes. A user request failure
     * (46) also fails the IC card read and the card list, because both are started only from the
     * user reply.
     */
    @Override
    protected final void onNavigateByAction(UPID id, String title, String url) {
        super.onNavigateByAction(id, title, url);
        switch (id.getID()) {
            case 25:
                cardListState = 2;
                refreshView();
                break;
            case 27:
                iccardState = 2;
                refreshView();
                break;
            case 46:
                UPUserInfo user = dataEngine.getUserInfo();

                iccardState = 2;
                userState = 2;
                // The card list cannot load without the user reply.
                cardListState = 2;
                refreshView();
                break;
            case 114:
                mccState = 2;
                refreshView();
                break;
        }

        // With nobody logged in, pull-to-refresh is turned off so it cannot start requests for a
        // missing user.
        if (dataEngine.getUserInfo() == null) {
            cardListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * A failed user request is retried alone, because its reply restarts the card list, IC card,
     * TSM and MCC loads. Otherwise each failed source is retried. TSM resyncs when SE info exists
     * or TSM is unsupported, and in the unsupported case syncTsmCards just marks it done with no
     * cards. Otherwise the device check runs again through onCancel2.
     */
    @Override
    protected final void onRetry() {
        super.onRetry();
        if (2 == userState) {
            requestUserInfo(dataEngine.getUserId());
            return;
        }
        if (2 == cardListState) {
            refreshCards(false);
        }
        if (2 == iccardState) {
            if (null != dataEngine.getIccardInfo()) {
                readIccard(false);
            }
        }
        if (2 == tsmState) {
            boolean isTsmEnable = false;
            if (null != dataEngine.getSeInfo() || !dataEngine.isTsmSupported()) {
                isTsmEnable = true;
            } else {
                isTsmEnable = false;
            }
            if (isTsmEnable) {
                syncTsmCards(false);
            } else {
                onCancel2();
            }
        }
        if (2 == mccState) {
            requestMccClasses();
        }
    }

    @Override
    protected final String getPageName() {
        return "CardsView";
    }

    /**
     * The right title button opens the UPActivityCards class in the hce package, not this one.
     */
    @Override
    protected final void onTitleRightClick() {
        super.onTitleRightClick();
        Intent intent = new Intent(this, com.unionpay.activity.hce.UPActivityCards.class);
        startActivity(intent);
    }

    /**
     * RESULT_OK is -1. Request 108 (add card) either finishes with OK when onScanPhoto() is true
     * or reloads the cards. Request 114 (card detail) uses custom codes: 101 bind, 102 market, 103
     * and 104 reload cards (104 may finish instead), 105 resync TSM, and 106 take a new default
     * AID from the "default_card" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 108:
                if (-1 == resultCode) {
                    if (onScanPhoto()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showLoadingWithColor(getResources().getColor(R.color.white));
                        refreshCards(false);
                    }
                }
                break;
            case 114:
                if (101 == resultCode) {
                    bindCard();
                } else
                    if (102 == resultCode) {
                        openMarketForCardApps();
                    } else
                        if (103 == resultCode) {
                            showLoadingWithColor(getResources().getColor(R.color.white));
                            refreshCards(false);
                        } else
                            if (105 == resultCode) {
                                showLoadingWithColor(getResources().getColor(R.color.white));
                                syncTsmCards(false);
                            } else
                                if (106 == resultCode) {
                                    // set default card
                                    defaultCardAid = data.getStringExtra("default_card");

                                    cardAdapter.notifyDataSetChanged();
                                } else
                                    if (104 == resultCode) {
                                        if (onScanPhoto()) {
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            showLoadingWithColor(getResources().getColor(R.color.white));
                                            refreshCards(false);
                                        }
                                    }
                break;
            // Result 100 from the More or login page only flags a reload, which onResume then
            // performs.
            case 124:
                if (100 == resultCode) {
                    needReload = true;
                }
                break;
            // Requests 111 (card app market) and 117 both resync the secure-element cards after
            // RESULT_OK.
            case 111:
                if (-1 == resultCode) {
                    showLoadingWithColor(getResources().getColor(R.color.white));
                    syncTsmCards(false);
                }
                break;
            case 117:
                if (-1 == resultCode) {
                    showLoadingWithColor(getResources().getColor(R.color.white));
                    syncTsmCards(false);
                }
                break;
            case 137:
                if (100 == resultCode) {
                    Intent intent = new Intent(this, UPActivityOrderList.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The page closes only when ExitConfirmHelper returns true.
     */
    @Override
    public void onBackPressed() {
        if (backPressHandler.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Builds the list with a header (notice banner and account rows) and a footer (add card
     * button), wires the click handlers, and registers the card change receiver and the data
     * listener. needReload is set so that the first onResume starts the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);

        needReload = true;
        setTitleText(LocalStrings.getString("title_cards"));

        HceWalletManager.getInstance();
        HceWalletManager.updateState();
        hideRightButtons();
        setRightButtonsEnabled(false);

        // 初始化内容列表
        cardAuthMode = getIntent().getIntExtra("cardAuth", 0);
        cardListView = (UPPullToRefreshListView) findViewById(R.id.view_content_container);
        cardListView.setScrollingWhileRefreshingEnabled(false);
        // A pull sets refreshing before requesting the user again. The whole reload chain then
        // runs in refresh mode, and refreshView ends the pull instead of showing the full-screen
        // loading view.
        cardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshing = true;
                requestUserInfo(dataEngine.getUserId());
            }
        });
        listView = cardListView.getRefreshableView();
        ViewCompat.setOverScrollMode(listView, View.OVER_SCROLL_NEVER);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0x00000000);
        listView.setSelector(R.color.transparent);
        listView.setDivider(null);

        LinearLayout headView = new LinearLayout(this);
        headView.setOrientation(LinearLayout.VERTICAL);

        View accountView = View.inflate(this, R.layout.view_account_entrance, null);
        accountItemOne = accountView.findViewById(R.id.view_account_item_one);
        accountItemTwo = accountView.findViewById(R.id.view_account_item_two);
        accountItemThird = accountView.findViewById(R.id.view_account_item_third);
        accountItemOne.setOnClickListener(clickListener3);
        accountItemTwo.setOnClickListener(clickListener3);
        accountItemThird.setOnClickListener(clickListener3);


        // The banner is declared in the activity layout. It is detached from its parent first,
        // because Android lets a view have only one parent when it is added to the list header.
        expendNoticeView = findViewById(R.id.view_expend_notice);
        ((ViewGroup) expendNoticeView.getParent()).removeView(expendNoticeView);
        expendNoticeView.setOnClickListener(clickListener3);
        expendNoticeView.setVisibility(View.GONE);
        noticeCloseButton = expendNoticeView.findViewById(R.id.notice_close_btn);
        noticeCloseButton.setOnClickListener(clickListener3);
        expendNoticeText = (UPTextView) expendNoticeView.findViewById(R.id.view_expend_notice_txt);
        expendNoticeText.enableForcedFocus();

        headView.addView(expendNoticeView);
        headView.addView(accountView);

        View footView = View.inflate(this, R.layout.view_card_list_foot, null);
        UPButton addCardBtn = (UPButton) footView.findViewById(R.id.btn_add_card);
        // Taps are ignored during a pull-to-refresh. Without a user, login opens with request code
        // 124. Otherwise selection dialog 9 offers bind only when hasCreditCard is true, or bind
        // and apply otherwise, and onConfirmed handles the choice.
        addCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cardListView.isRefreshing()) {
                    if (dataEngine.getUserInfo() == null) {
                        startLoginForResult(124);
                    } else {
                        trackEventName("mycard_add");
                        if (hasCreditCard) {
                            showSelectionDialog(new UPID(9), "", false,
                                    new String[]{
                                            LocalStrings.getString("btn_bind_card")
                                    },
                                    new int[]{
                                            R.drawable.ic_bind_card
                                    }, 0, 0);
                        } else {
                            showSelectionDialog(new UPID(9), "", false,
                                    new String[]{
                                            LocalStrings.getString("btn_bind_card"),
                                            LocalStrings.getString("btn_apply_card")
                                    },
                                    new int[]{
                                            R.drawable.ic_bind_card,
                                            R.drawable.ic_apply_card
                                    }, 0, 0);
                        }
                    }
                }
            }
        });

        // The header and footer are added before setAdapter, as older Android versions require,
        // and are marked not selectable.
        listView.addHeaderView(headView, null, false);
        listView.addFooterView(footView, null, false);
        cardAdapter = new CardListAdapter(this);
        listView.setAdapter(cardAdapter);
        // Ignores taps during a pull. Without a user, it opens login. Otherwise a secure-element
        // card that is not a demo, while the SE is busy, only gets an explanatory dialog. A
        // UPCashInfo opens the cash list. Any other card opens its detail page with request code
        // 114, whose result codes onActivityResult handles.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!cardListView.isRefreshing()) {
                    if (dataEngine.getUserInfo() == null) {
                        Intent intent = new Intent(UPActivityCards.this, UPActivityLogin.class);
                        intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
                        startActivityForResult(intent, 100);
                        UPActivityCards.this.overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
                    } else {
                        trackEventSimple("mycard_detail", PayConstants.posKeys, new Object[]{Integer.valueOf(position)});
                        // Positions count the single header row, so position 1 maps to adapter
                        // index 0.
                        int index = position - listView.getHeaderViewsCount();
                        UPCardInfoBase item = (UPCardInfoBase) cardAdapter.getItem(index);
                        if (dataEngine.getUserInfo() == null) {
                            startLoginForResult(124);
                        } else {
                            if ((Boolean) callDelegate(1, new Object[]{Integer.valueOf(0)})) {
                                if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == item.getCardMediaType()
                                        && dataEngine.isTsmSupported()
                                        && !item.isDemo()
                                        && tsmManager.getSeHandler() != null
                                        && tsmManager.getSeHandler().isOperationInProgress()) {
                                    showConfirmDialogFull(-1, null, LocalStrings
                                                    .getString("tsm_se_buzy_dialog_message"),
                                            LocalStrings.getString("btn_know"), "");
                                } else
                                    if (item instanceof UPCashInfo) {
                                        Intent intent = new Intent(UPActivityCards.this, UPActivityCashList.class);
                                        intent.putExtra("info", item);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(UPActivityCards.this, UPActivityCardDetail.class);
                                        intent.putExtra("info", item);
                                        intent.putExtra("billHeads", item);
                                        intent.putExtra("cardAuth", 1);
                                        startActivityForResult(intent, 114);
                                    }
                            }
                        }
                    }
                }
            }
        });

        // register receiver
        IntentFilter filter = new IntentFilter("com.unionpay.CARDCHANGE");
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver would stay
        // registered after this page is gone.
        registerReceiver(cardChangeReceiver, filter);

        dataEngine.addDataListener(tsmDataObserver);
        showLoadingWithColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDestroy() {
        // 解注册receiver
        this.unregisterReceiver(cardChangeReceiver);
        dataEngine.removeDataListener(tsmDataObserver);
        super.onDestroy();
    }

    /**
     * With a logged-in user and a pending reload, it shows the loading view, requests the user
     * (which starts every other load), clears the cards and resets the reload flags in non-refresh
     * mode. Without a user, it empties the lists, marks the card list and TSM done, disables pull
     * and hides the banner.
     */
    @Override
    protected void onResume() {
        super.onResume();

        disableLeftButtons();
        // 刷新用户信息
        if (!TextUtils.isEmpty(dataEngine.getUserId())) {
            if (needReload || cardChanged) {
                showLoadingWithColor(getResources().getColor(R.color.white));
                requestUserInfo(dataEngine.getUserId());
                // The request is already sent, but the card list is empty until the id 25 reply
                // fills it again.
                cardList.clear();
                cardChanged = false;
                needReload = false;
                refreshing = false;
            }
        } else {
            // 没有登陆时清空列表
            cardList.clear();
            tsmState = 1;
            tsmCardList.clear();
            cardListState = 1;
            refreshView();
            cardListView.setMode(PullToRefreshBase.Mode.DISABLED);
            expendNoticeView.setVisibility(View.GONE);
        }
    }
}
