/*
 * Shows the saved credit-card payment history for one app and decides whether to stay on the list
 * or move straight to the payment screen. On creation it either forwards a push-supplied bill
 * directly to UPActivityCreditCardPayment, or starts a chained load: card list (only when user
 * info exists), then bill list, then transaction cycles for every listed card number. Each
 * response is matched in onRequestResult by its request id, and onNavigateByAction continues or
 * ends the same chain. The adapter is the shared state: card items carry flag 4 and refuse
 * deletion, while bill items carry flag 2 and can be deleted by long press. Returning from a
 * payment screen started with request code 122 clears and reloads the list.
 */
package com.unionpay.activity.life.payment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.unionpay.R;
import com.unionpay.adapter.CreditCardHistoryAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.BillRecord;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPushBizContent;
import com.unionpay.network.model.UPTransCycle;
import com.unionpay.network.model.req.UPCardListReqParam;
import com.unionpay.network.model.req.UPCreditCardBillListReqParam;
import com.unionpay.network.model.req.UPCreditCardDeleteReqParam;
import com.unionpay.network.model.req.UPCreditCardTransCycleReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardListRespParam;
import com.unionpay.network.model.resp.UPCreditCardBillListRespParam;
import com.unionpay.network.model.resp.UPCreditCardTransCycleRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPLog;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 信用卡缴费的订单历史的主界面
 * 
 */
public class UPActivityCreditCardHistory extends UPActivityBase {

    /**
     * Request ids: sendRequestById and sendRequest tag each call with one, and onRequestResult and
     * onNavigateByAction switch on it to pick the next step.
     */
    private static final int REQUEST_CARD_LIST = 25;
    private static final int REQUEST_BILL_LIST = 127;
    private static final int REQUEST_TRANS_CYCLES = 128;
    private static final int REQUEST_DELETE = 81;

    /**
     * 列表框架的UI布局
     */
    private CreditCardHistoryAdapter adapter;

    /**
     * Latest bill list from the bill.list response; buildHistoryList turns it into adapter items.
     */
    private ArrayList<BillRecord> bills;
    /**
     * Cards from the card.list response; only cards passing suplyCredit and isCreditCard become
     * history items, and only when style is 8.
     */
    private UPCardInfo[] cards;
    UPAppInfo appInfo;
    /**
     * Derived in onCreate from appInfo's dest. Value 8 makes card numbers come from the alternate
     * user number and enables card-list items.
     */
    private int style;

    /**
     * Title-bar right icon that the popup drops down beneath.
     */
    private View anchorView;
    PopupWindow popupWindow;
    /**
     * Forwarded unchanged on every intent to the payment screen.
     */
    String useIc = "";

    /**
     * Only the supported-bank button is handled: it closes the popup, then opens the bank list URL
     * from the data engine as a web page.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            switch (v.getId()) {
            case R.id.btn_creditcard_list:
                popupWindow.dismiss();
                String url = dataEngine.getUrl("bank_url_new", true);
                LocalStrings.getString("title_support_bank_list");
                openWebPageAuto(url);
                break;
            default:
                break;
            }
        };
    };

    /**
     * 处理列表框中的点击事件
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View v,
                final int pos, final long id) {
            final HistoryItem item = (HistoryItem) parent
                    .getItemAtPosition(pos);
            if (item != null) {
                // Opens the payment screen prefilled with the tapped record and payment_from_flag
                // 4, using request code 122 so onActivityResult reloads the list on return.
                Intent it = new Intent(UPActivityCreditCardHistory.this,
                        UPActivityCreditCardPayment.class);
                it.putExtra("current_app", appInfo);
                it.putExtra("history_info", item.record);
                it.putExtra("appId", appInfo.getID());
                it.putExtra("payment_from_flag", 4);
                it.putExtra("useIc", useIc);
                startActivityForResult(it, 122);
            }
        }
    };

    /**
     * 处理长按事件
     */
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final AdapterView<?> parent,
                final View v, final int pos, final long id) {
            final HistoryItem item = (HistoryItem) parent
                    .getItemAtPosition(pos);
            if (item != null) {
                final String question = LocalStrings
                        .getString("delete_history_bill");
                // Items added from the card list carry flag 4; they get a toast instead of the
                // delete dialog, so only bill items reach deletion.
                if (item.hasFlag4()) {
                    LocalStrings.getString("delete_card_history_bill");
                    showToastWithIconMessage(LocalStrings
                            .getString("binding_no_delete"));
                } else {
                    // The UPID with id 7 carries the item to onConfirmed, which sends the delete
                    // once the user confirms.
                    showDialogWithFourTexts(new UPID(7, item),
                            null, question,
                            LocalStrings.getString("btn_ok"),
                            LocalStrings.getString("btn_cancel"));
                }
            }
            // Returning true consumes the long press so no click is delivered after it.
            return true;
        }
    };

    /**
     * 发送查询交易周期请求
     * */
    private void requestTransCycles(String[] pans) {
        // Queries cycles for all given card numbers in one card.transCycle request; the response
        // arrives as REQUEST_TRANS_CYCLES.
        UPCreditCardTransCycleReqParam param = new UPCreditCardTransCycleReqParam(
                "1", pans);
        UPRequest req = new UPRequest("card.transCycle", param);
        sendRequestById(REQUEST_TRANS_CYCLES, req);
    }

    /**
     * Matches each returned cycle to adapter items by exact card number. For example, a cycle for
     * pan P updates every item whose number is P, and cycles with no matching item change nothing.
     */
    private void applyTransCycles(UPCreditCardTransCycleRespParam resp) {
        UPTransCycle[] cycles = resp.getCycle();
        if (cycles != null && cycles.length > 0) {
            for (UPTransCycle cycle : cycles) {
                String pan = cycle.getPan();
                for (HistoryItem item : adapter.getItems()) {
                    if (item.record.getCardNumber().equals(pan)) {
                        item.record.setCardTransCycle(cycle.getCycleDesc());
                    }
                }
            }
        }
        // Called even when no cycles came back, so the screen still settles on history or payment.
        showHistoryOrPayment(); // 展示有历史或者开通
    }

    /**
     * Reloads from scratch: clears the adapter and shows loading, then starts the chain at
     * card.list when user info exists.
     */
    private void onCancel2() {
        showLoadingWithColor(-1);
        adapter.clear();
        if (dataEngine.getUserInfo() != null) { //需要查询卡列表
            UPCardListReqParam cb = new UPCardListReqParam();
            UPRequest msg = new UPRequest(
                    "card.list", cb);
            sendRequestById(REQUEST_CARD_LIST, msg);
        } else {
            // Without user info no request is sent, so an empty adapter opens payment at once with
            // no delay, and a non-empty one is shown as history.
            if (adapter.isEmpty()) {
                startPayment(false);
            } else {
                showHistoryOrPayment();
            }
        }
    }

    /**
     * Requests the bill list for the app's dest parameter type and business code; its response
     * arrives as REQUEST_BILL_LIST.
     */
    private void onScanPhoto() {
        UPCreditCardBillListReqParam param = new UPCreditCardBillListReqParam(
                appInfo.getDestParamType(), appInfo.getBusCode());
        UPRequest msg = new UPRequest("bill.list", param);
        sendRequestById(REQUEST_BILL_LIST, msg);
    }

    /**
     * Collects the card number of every adapter item in list order, duplicates included. An empty
     * adapter gives a zero-length array, which callers use to skip the cycle request.
     */
    private String[] onCancel() {
        ArrayList<String> pans = new ArrayList<String>();
        for (HistoryItem item : adapter.getItems()) {
            pans.add(item.record.getCardNumber());
        }
        String[] result = new String[pans.size()];
        pans.toArray(result);
        return result;
    }

    /**
     * Turns each bill into a flag-2 item, first removing any adapter item with the same history
     * id, so a bill replaces a card-list item or earlier entry with that id. New items are
     * gathered and added in one call at the end.
     */
    private void buildHistoryList() {
        List<HistoryItem> lst = new ArrayList<HistoryItem>();
        if (bills != null) {
            for (BillRecord bill : bills) {
                // For style 8 the card number is taken from the alternate user number and the user
                // number is cleared before setHistoryIdByType runs, so the id is set after this
                // rewrite.
                if (style == 8) {
                    bill.setCardNumber(bill.getUsrNumAlt());
                    bill.setUsrNum(null);
                }
                bill.setHistoryIdByType(style);
                // Loops over a copy because removeItem changes the adapter's list during the loop.
                ArrayList<HistoryItem> existing = new ArrayList<HistoryItem>();
                existing.addAll(adapter.getItems());
                for (HistoryItem existsItem : existing) {
                    if (bill.getHistoryId().equals(
                            existsItem.record.getHistoryId())) {
                        adapter.removeItem(existsItem);
                    }
                }
                HistoryItem newItem = new HistoryItem();
                newItem.record = bill;
                newItem.flags |= 2;
                lst.add(newItem);
            }
        }
        adapter.addItems(lst);
    }

    /**
     * Removes the first item whose history id matches the deleted one, using the iterator so the
     * list can change mid-loop. When the list becomes empty, the payment screen opens immediately
     * and this activity finishes.
     */
    private void removeHistoryItem( HistoryItem selectedItem ) {
        for (Iterator<HistoryItem> iter = adapter.getItems().iterator(); iter
                .hasNext();) {
            HistoryItem existsItem = iter.next();
            if (existsItem.record.getHistoryId().equals(
                    selectedItem.record.getHistoryId())) {
                iter.remove();
                break;
            }
        }
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            startPayment(false);
        }
    }

    /**
     * An empty adapter switches to payment after a delay; otherwise the title is set, the adapter
     * refreshed and the list shown.
     */
    private void showHistoryOrPayment() {
        if (adapter.isEmpty()) { // 没有历史订单，进入缴费主界面
            startPayment(true);
        } else {
            setTitleText(LocalStrings
                    .getString("title_credit_card_payment_history"));
            adapter.refreshHistory();
            adapter.notifyDataSetChanged();
            showContent();
        }
    }

    /**
     * Opens the payment screen with the current app and useIc, then finishes this activity. With
     * delay, both are posted 300 ms later on a Handler of the current thread's looper and the
     * transition animation is turned off. Without delay, both happen at once with the default
     * animation.
     */
    private void startPayment(final boolean delay) {
        final Intent it = new Intent(this, UPActivityCreditCardPayment.class);
        it.putExtra("current_app", appInfo);
        it.putExtra("useIc", useIc);
        if (delay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(it);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 300);
        } else {
            startActivity(it);
            finish();
        }
    }

    @Override
    public final void onConfirmed(final UPID viewId) {
        super.onConfirmed(viewId);
        // Only the delete dialog (id 7) is handled. The confirmed item's card number, the app's
        // dest type and its business code form the bill.delete request, and the item rides in the
        // UPID so the response knows what to remove.
        switch (viewId.getID()) {
        case 7:
            final HistoryItem record = (HistoryItem) viewId.getData();
            showProgressDialog(LocalStrings.getString("tip_del_processing"));
            String code = appInfo.getBusCode();
            String cardNumber = record.record.getCardNumber();
            UPCreditCardDeleteReqParam param = new UPCreditCardDeleteReqParam(
                    appInfo.getDestParamType(), code, cardNumber);
            UPRequest msg = new UPRequest("bill.delete",
                    param);
            sendRequest(new UPID(REQUEST_DELETE, record), msg);
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onRequestResult(final UPID uID, final String data) {
        super.onRequestResult(uID, data);
        switch (uID.getID()) {
        // Card items are added before the bill list is requested, so buildHistoryList can replace
        // any of them that share a history id with a bill.
        case REQUEST_CARD_LIST: {
            UPCardListRespParam rspParam = sendRequestSync(uID, data,
                    UPCardListRespParam.class);
            // When parsing yields null the case stops, and no later request is sent.
            if (rspParam == null)
                break;
            cards = rspParam.getCardList();
            final List<HistoryItem> lst = new ArrayList<HistoryItem>();
            if (cards != null) { // 显示本地有卡的历史
                for (UPCardInfo card : cards) {
                    if (card.suplyCredit()) {
                        if (card.isCreditCard() && style == 8) {// 信用卡
                            UPLog.e("addCardListToHistory() :", "mAppStyle "
                                    + style);
                            BillRecord record = new BillRecord();
                            record.setBillInsName(card.getBank());
                            record.setIcon(card.getIconUrl());
                            record.setCardNumber(card.getPan());
                            record.setHistoryIdByType(style);

                            HistoryItem newItem = new HistoryItem();
                            newItem.record = record;
                            // Flag 4 marks card-list items; the long-click handler refuses to
                            // delete these.
                            newItem.flags |= 4;
                            lst.add(newItem);
                        }
                    }
                }
            }
            adapter.addItems(lst);
            onScanPhoto();
            break;
        }

        case REQUEST_BILL_LIST: {
            UPCreditCardBillListRespParam resp = sendRequestSync(uID, data,
                    UPCreditCardBillListRespParam.class);
            if (resp == null)
                break;
            bills = resp.getBill();
            buildHistoryList();
            String[] pans = onCancel();
            // Zero card numbers skips the cycle request and settles the screen directly.
            if(pans.length == 0){
                showHistoryOrPayment();
                break;
            }
            requestTransCycles(pans);
            break;
        }

        case REQUEST_TRANS_CYCLES:
            dismissDialogs();
            UPCreditCardTransCycleRespParam resp = sendRequestSync(uID, data, UPCreditCardTransCycleRespParam.class);
            if(resp==null) {
                break;
            }
            applyTransCycles(resp);
            break;

        case REQUEST_DELETE:
            dismissDialogs();
            UPRespParam deleteResp = sendRequestSync(uID, data,
                    UPRespParam.class);
            if (deleteResp == null) {
                break;
            }
            // The item to drop is taken from the UPID attached in onConfirmed, not from the
            // response.
            removeHistoryItem((HistoryItem) uID.getData());
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onNavigateByAction(final UPID uID, final String action,
            final String message) {
        super.onNavigateByAction(uID, action, message);
        switch (uID.getID()) {
            // For the card list, any action except "05" and "+9x9+" still continues to the bill
            // list, so bill history can load without cards.
            case REQUEST_CARD_LIST:
                clearToast();
                if (!"05".equals(action)
                        && !"+9x9+".equals(action)) {
                    onScanPhoto();
                }
                break;

            // The same rule applies to the bill list: the cycle step, or settling when no numbers
            // exist, continues with whatever the adapter already holds.
            case REQUEST_BILL_LIST:
                if (!"05".equals(action)
                        && !"+9x9+".equals(action)) {
                    String[] pans = onCancel();
                    clearToast();
                    if(pans.length == 0){
                        showHistoryOrPayment();
                        break;
                    }
                    requestTransCycles(pans);
                }
                break;
            // Cycle descriptions are skipped, and the screen settles with the items already
            // loaded.
            case REQUEST_TRANS_CYCLES:
                dismissDialogs();
                clearToast();
                showHistoryOrPayment();
                break;
            // The delete is not applied: the item stays in the list and a toast with
            // tip_del_bill_history is shown.
            case REQUEST_DELETE:
                dismissDialogs();
                showToastWithIconMessage(LocalStrings
                        .getString("tip_del_bill_history"));
                break;
            default:
                break;
        }
    }

    @Override
    protected final String getPageName() {
        // Page name built from the app's dest prefix and business code.
        return PayConstants.getBillHistoryViewName(appInfo.getDestPrefix(), appInfo.getBusCode());
    }

    @Override
    protected final void onTitleRightClick() {
        super.onTitleRightClick();
        // Toggles the popup under the title-bar icon.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from a payment screen opened with 122 reloads the list, whatever the result
        // code.
        if (122 == requestCode) {
            onCancel2();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_history);
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightImage(getResources().getDrawable(R.drawable.btn_right_more));

        Intent it = getIntent();
        // appInfo must be read here first, since style, getPageName, the listeners and every
        // request depend on it.
        appInfo = (UPAppInfo) it.getSerializableExtra("current_app");
        style = UPAppInfo.getStyle(appInfo.getDest());
        useIc = it.getStringExtra("useIc");

        final UPListView lvHistory = (UPListView) findViewById(R.id.list_history);
        lvHistory.addFooterSpacer();
        lvHistory.setDivider(null);
        adapter = new CreditCardHistoryAdapter(this);
        lvHistory.setAdapter(adapter);
        lvHistory.setOnItemClickListener(itemClickListener);
        lvHistory.setOnItemLongClickListener(itemLongClickListener);

        final UPButton btnAdd = (UPButton) findViewById(R.id.add_order);
        btnAdd.setText(LocalStrings
                .getString("btn_credit_card_payment_history"));
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent it = new Intent(UPActivityCreditCardHistory.this,
                        UPActivityCreditCardPayment.class);
                it.putExtra("current_app", appInfo);
                it.putExtra("useIc", useIc);
                startActivityForResult(it, 122);
            }
        });

        anchorView = findViewById(R.id.iv_title_right);
        final LayoutInflater inflater = getLayoutInflater();
        final ViewGroup popContent = (ViewGroup) inflater.inflate(
                R.layout.view_popup_credit_card, null);
        popupWindow = new PopupWindow(popContent,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Setting a background drawable lets outside touches dismiss the popup on platform
        // versions that need one for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        View btnSupport = popContent
                .findViewById(R.id.btn_creditcard_list);
        btnSupport.setOnClickListener(popupClickListener);

        // Defaults to 4 when the caller sets no flag, which leads to the reload path.
        int paymentFrom = it.getIntExtra("payment_from_flag",
                4);

        // Flags 3, 5 and 6 skip the history list: a bill built from the push content "d" goes
        // straight to the payment screen, and this activity finishes.
        if (3 == paymentFrom
                || 5 == paymentFrom
                || 6 == paymentFrom) {
            // 直接拉起缴费界面
            final UPPushBizContent pushContent = (UPPushBizContent) it
                    .getSerializableExtra("d");
            final BillRecord bill = new BillRecord();
            bill.setAreaCode(pushContent.getAreaCode());
            bill.setBussCode(pushContent.getCompanyCode());
            if (style == 8) { //本地信用卡类型
                bill.setCardNumber(pushContent.getUserNum());
                bill.setUsrNum(null);
                String remindText = pushContent.getDay();
                // Remind status is true exactly when the day text is non-empty.
                bill.setRemindDayStatus(TextUtils.isEmpty(remindText) ? false : true);
                bill.setRemindDayText(remindText);
                bill.setUsrNumAlt(pushContent.getNm());
            }
            Intent paymentIt = new Intent(
                    UPActivityCreditCardHistory.this,
                    UPActivityCreditCardPayment.class);
            paymentIt.putExtra("payment_from_flag", paymentFrom);
            paymentIt.putExtra("creditCardPayment_bill", bill);
            paymentIt.putExtra("current_app", appInfo);
            // Only flag 3 adds entrance 2.
            if (3 == paymentFrom) {
                paymentIt.putExtra("entrance", 2);
            }
            paymentIt.putExtra("useIc", useIc);
            String amount = getIntent().getStringExtra("amount");
            // amount is forwarded only when it is non-empty.
            if (!TextUtils.isEmpty(amount)) {
                paymentIt.putExtra("amount", amount);
            }
            startActivity(paymentIt);
            finish();
        } else {
            onCancel2();
        }
    }
}
