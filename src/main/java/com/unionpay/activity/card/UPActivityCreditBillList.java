/*
 * Shows a credit card's bill for a chosen month, split into an RMB tab and a WB tab, each backed
 * by its own record list layout that keeps that tab's bill head, account info, transactions and
 * request status. One request parameter object is reused for every call and carries the card
 * number, option, year, month, flag and the last record used for paging. onScanPhoto wraps it in a
 * "creditBill.detail" request with ID 109, tagged with the current changeCount and option.
 * onRequestResult and onNavigateByAction send each reply to the layout of the tab it was made for,
 * drop replies from before the latest month switch, and redraw the shared views only if that tab
 * is still selected. Tab changes, month changes, the more button and the scroll callback all set
 * request fields and then call onScanPhoto.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.activity.mine.UPActivityMyBillList.RequestStatus;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPCreditBillHead;
import com.unionpay.network.model.UPCreditBillInfo;
import com.unionpay.network.model.UPCreditTransRecords;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPCreditBillsReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCreditBillsRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.widget.ActionCallback;
import com.unionpay.widget.IndexListener;
import com.unionpay.widget.OnIndexSelectedListener;
import com.unionpay.widget.OnResultListener;
import com.unionpay.widget.TransRecordsListener;
import com.unionpay.widget.UPCreditBillAlignListLayout;
import com.unionpay.widget.UPCreditListLayout;
import com.unionpay.widget.UPScrollView;
import com.unionpay.widget.UPSegmentTab;
import com.unionpay.widget.UPSwitchMonthView;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;
import java.util.List;

public class UPActivityCreditBillList extends UPActivityBase {

    /**
     * The two bill currencies; each value selects a tab and a record list, and is sent as the
     * request option through setRequestType.
     */
    public enum UPCreditBillRequestType {
        RMB,
        WB
    }

    private UPCreditListLayout rmbRecordList;

    private UPCreditListLayout wbRecordList;
    
    /**
     * Shared by every request, so fields left from an earlier call persist; each caller resets the
     * ones it does not want, for example refreshBills clears the last record so paging starts
     * over.
     */
    UPCreditBillsReqParam reqParam;

    private UPCreditBillAlignListLayout rmbBillList;

    private UPCreditBillAlignListLayout wbBillList;

    private UPCreditBillAlignListLayout headAccountList;

    private UPTextView repayMoneyText;

    private UPTextView repayMoney;

    UPScrollView scrollView;

    private UPTextView noRecordText;

    private UPCardInfoBase cardInfo;

    /**
     * Outside onCreate it changes only through setRequestType, which also copies it into
     * reqParam's option.
     */
    public UPCreditBillRequestType requestType = null;
    
    UPSwitchMonthView switchMonthView;

    private View billLine;
    
    private View cardBillLayout;
    
    UPSegmentTab segmentTab;
    
    /**
     * Incremented on every month switch; responses carrying an older value are ignored.
     */
    int changeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_bill_list);
        setTitleText(LocalStrings.getString("label_credit_card_bills"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        requestType = UPCreditBillRequestType.RMB;
        segmentTab = (UPSegmentTab) findViewById(R.id.rmb_type_tab);
        segmentTab.setSegmentType(UPSegmentTab.SegmentType.TYPE_CREDIT_CARD_BILL);
        segmentTab.setOnPositionListener(segmentListener);
        noRecordText = (UPTextView) findViewById(R.id.trans_record_no_tv);
        rmbRecordList = (UPCreditListLayout) findViewById(R.id.rmb_trans_record_list);
        wbRecordList = (UPCreditListLayout) findViewById(R.id.wb_trans_record_list);
        rmbRecordList.setRecordClickListener(recordClickListener);
        
        wbRecordList.setRecordClickListener(recordClickListener);
        rmbRecordList.setMoreClickListener(loadMoreClickListener);
        wbRecordList.setMoreClickListener(loadMoreClickListener);
        // Only the RMB list reports a height, and the index it passes is used directly as the
        // vertical scroll offset.
        rmbRecordList.setHeightListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                scrollView.scrollTo(0, index);
            }
        } );
        billLine = findViewById(R.id.bill_line);
        rmbBillList = (UPCreditBillAlignListLayout) findViewById(R.id.bill_rmb_view);
        rmbBillList.setTextColor(getResources().getColor(R.color.ltgray));
        wbBillList = (UPCreditBillAlignListLayout) findViewById(R.id.bill_wb_view);
        wbBillList.setTextColor(getResources().getColor(R.color.ltgray));
        headAccountList = (UPCreditBillAlignListLayout) findViewById(R.id.head_account_container);
        headAccountList.setTextColor(getResources().getColor(R.color.bg_apply_checking));
        repayMoneyText = (UPTextView) findViewById(R.id.repay_money_text_tv);
        repayMoney = (UPTextView) findViewById(R.id.repay_money_tv);
        switchMonthView = (UPSwitchMonthView) findViewById(R.id.switch_month_view);
        switchMonthView.setStyle(UPSwitchMonthView.MonthStyle.STYLE_GRAY_BACKGROUND_AND_YELLOW_TEXT);
        switchMonthView.setOnMonthChangeListener(monthSwitchListener);
        cardBillLayout = findViewById(R.id.card_bill_layout);
        scrollView = (UPScrollView) findViewById(R.id.list_scroll_container);
        scrollView.setScrollListener(scrollListener);
        
        // The launching Intent must carry the card under "info"; getPan is called on it with no
        // null check.
        cardInfo = (UPCardInfoBase) getIntent().getSerializableExtra("info");
        reqParam = new UPCreditBillsReqParam();
        reqParam.setPan(cardInfo.getPan());

        // The month switcher stays hidden until a successful reply supplies a year and month,
        // which onRequestResult then shows.
        setSwitchMonthVisible(false);
        
        segmentTab.selectFirstTab();
    }
    
    private void setRequestType(UPCreditBillRequestType type) {
        requestType = type;
        reqParam.setOption(requestType);
    }
    
    private OnIndexSelectedListener segmentListener = new OnIndexSelectedListener() {

        @Override
        public void onIndexSelected(int index) {
            switch (index) {
                case 0:
                    setRequestType(UPCreditBillRequestType.RMB);
                    break;
                case 1:
                    setRequestType(UPCreditBillRequestType.WB);
                    break;
                default:
                    break;
            }
            // The list is shown first and then the tab's status decides: a loaded tab with no
            // records falls back to the no-record text, a never-loaded tab starts its first
            // request, and a loading or failed tab is left as it is.
            UPCreditListLayout layout = getCurrentRecordList();
            showRecordList(true);
            refreshBillViews(layout);
            RequestStatus status  = layout.getRequestStatus();
            switch (status) {
                case STATUS_SUCCESS:
                    if(layout.isEmpty())
                        showRecordList(false);
                    break;
    
                case STATUS_NOT_L0AD:
                    refreshBills();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the repayment label and value and this currency's detail list from the head stored in
     * the layout; detail lists are filled only while empty, so switching tabs back and forth does
     * not refill them, and onCancel empties them before a new month. In every case it ends by
     * showing the detail list for requestType and hiding the other one.
     */
    private void refreshBillViews(UPCreditListLayout layout) {
        UPCreditBillHead head = layout.getBillHead();
        if (null != head) {
            cardBillLayout.setVisibility(View.VISIBLE);
            UPCreditBillInfo headInfo = head.getHead();
            if(null != headInfo) {
                repayMoneyText.setText(headInfo.getLabel());
                repayMoney.setText(headInfo.getValue());
            } else {
                // The divider is hidden here, but the detail branch below shows it again when
                // details exist.
                billLine.setVisibility(View.GONE);
                repayMoneyText.setText("");
                repayMoney.setText("");
            }
            List<UPCreditBillInfo> details = head.getDetail();
            if (null != details && details.size() > 0) {
                billLine.setVisibility(View.VISIBLE);
                switch (requestType) {
                case RMB:
                    if(rmbBillList.isEmpty()) {
                        rmbBillList.setBills(details);
                    }
                    break;
                case WB:
                    if(wbBillList.isEmpty()) {
                        wbBillList.setBills(details);
                    }
                    break;
                default:
                    break;
                }
            } else {
                billLine.setVisibility(View.GONE);
            }
        } else {
            cardBillLayout.setVisibility(View.GONE);
            repayMoneyText.setText("");
            repayMoney.setText("");
        }
        switch (requestType) {
        case RMB:
            rmbBillList.setVisibility(View.VISIBLE);
            wbBillList.setVisibility(View.GONE);
            break;
        case WB:
            rmbBillList.setVisibility(View.GONE);
            wbBillList.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private void setSwitchMonthVisible(boolean visibility) {
        switchMonthView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Any type other than RMB, null included, maps to the WB list.
     */
    private UPCreditListLayout getRecordListLayout(UPCreditBillRequestType type) {
        if (type == UPCreditBillRequestType.RMB) {
            return rmbRecordList;
        } else {
            return wbRecordList;
        }
    }

    /**
     * Passing false hides both lists whichever tab is selected.
     */
    private void showRecordList(boolean isListVisible) {
        if (!isListVisible) {
            noRecordText.setVisibility(View.VISIBLE);
            rmbRecordList.setVisibility(View.GONE);
            wbRecordList.setVisibility(View.GONE);
        } else if (requestType == UPCreditBillRequestType.RMB) {
            rmbRecordList.setVisibility(View.VISIBLE);
            wbRecordList.setVisibility(View.GONE);
            noRecordText.setVisibility(View.GONE);
        } else {
            noRecordText.setVisibility(View.GONE);
            rmbRecordList.setVisibility(View.GONE);
            wbRecordList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * changeCount and the option are read now and stored in the request tag, so the reply can be
     * matched to the month generation and the tab it was sent for even if the user has moved on.
     */
    final void onScanPhoto() {
        UPRequest req = new UPRequest<UPCreditBillsReqParam>("creditBill.detail", reqParam);
        CreditBillRequest cbr = new CreditBillRequest(this, changeCount, reqParam.getOption());
        sendEncryptedRequest(new UPID(109, cbr), UPNetworkRequest.Encrypt.VID, req);
    }

    /**
     * Empties the on-screen data of both tabs and the account list, so the next reply fills fresh
     * views; reqParam and changeCount are not touched.
     */
    final void onCancel() {
            repayMoneyText.setText("");
            repayMoney.setText("");
            rmbRecordList.reset();
            wbRecordList.reset();

            rmbBillList.clear();
            wbBillList.clear();
            headAccountList.clear();
    }

    final UPCreditListLayout getCurrentRecordList() {
        UPCreditListLayout layout;
        if (requestType == UPCreditBillRequestType.RMB)
            layout  = rmbRecordList;
        else
            layout = wbRecordList;
        return layout;
    }

    @Override
    protected final void onRequestResult(UPID id, String response) {

        super.onRequestResult(id, response);

        switch (id.getID()) {

        case 109: {
            CreditBillRequest cbr = (CreditBillRequest) id.getData();
            // For example, a request sent at count 2 whose reply arrives after a switch to count 3
            // is dropped before parsing.
            if (cbr.requestId != changeCount)
                break;
            UPCreditBillsRespParam param = sendRequestSync(id, response, UPCreditBillsRespParam.class);
            // A null parse result leaves every view and status unchanged and showContent is not
            // called.
            if (null == param) {
                break;
            }
            // Results go to the layout of the tab the request was made for, not the current one,
            // so a reply for a tab the user has left still lands in the right list.
            UPCreditListLayout layout = getRecordListLayout(cbr.getRequestType());
            layout.setHasMore(param.hasMore());
            layout.setHasWB(param.hasWB());
            layout.setBillType(param.getBillType());
            layout.setBillHead(param.getBillHead());
            layout.setBillInfos(param.getAccountInfo());
            UPLog.d("onBillSuccess ", "hasMore: " + param.getHasMore() + " /n hasWb: " + param.getHasWB() + " /n bilType: " + param.getBillType());
                // Only the first reply seeds the month switcher; later replies keep the user's
                // chosen month.
                if (!switchMonthView.hasMonths()) {
                    switchMonthView.setCurrentDate(param.getYear(), param.getMonth());
                    switchMonthView.setVisibility(View.VISIBLE);
                }
                // The currency tabs are visible only when this reply reports WB data.
                if(layout.hasWB()) {
                    segmentTab.setVisibility(View.VISIBLE);
                } else {
                    segmentTab.setVisibility(View.GONE);
                }
                
                // The shared head and repayment views are redrawn only when the reply's tab is
                // still the selected one.
                if (cbr.getRequestType() == requestType)
                    refreshBillViews(layout);
                if (layout.isAccountInfoHidden()) {
                    headAccountList.setVisibility(View.GONE);
                } else {
                    headAccountList.setVisibility(View.VISIBLE);
                    ArrayList<UPCreditBillInfo> accInfo = layout.getBillInfos();
                    if (null != accInfo && accInfo.size() > 0 && headAccountList.isEmpty()) {
                        headAccountList.setBills(accInfo);
                    }
                }
                ArrayList<UPCreditTransRecords> records = param.getTransactionRecords();
                // Success is recorded before the records are checked, so an empty reply still
                // counts as loaded and later tab switches show the no-record text rather than
                // request again.
                layout.setRequestStatus(RequestStatus.STATUS_SUCCESS);
                if (null == records || records.size() == 0) {
                    showRecordList(false);
                    
                } else {
                    showRecordList(true);
                    layout.addRecords(records);
                    UPLog.d("onBillSuccess", "" + layout.getRecordCount());
                    // With more pages the more view stays available; otherwise further loading is
                    // turned off for this list.
                    if(layout.hasMoreRecords())
                        layout.showMoreView(false);
                    else
                        layout.disableLoadMore();
                }
            showContent();
        }
        }
    }

    @Override
    protected final void onNavigateByAction(UPID id, String errCode,
            String errDesc) {
        super.onNavigateByAction(id, errCode, errDesc);

        switch (id.getID()) {

        case 109:
             CreditBillRequest cbr = (CreditBillRequest) id.getData();
             if (cbr.requestId != changeCount)
                 break;
            // After a failure the month switcher stays visible only if it already holds months.
            setSwitchMonthVisible(switchMonthView.hasMonths());
            UPCreditListLayout layout = getRecordListLayout(cbr.getRequestType());
            layout.setRequestStatus(RequestStatus.STATUS_FAIL);
            // An empty list gets the failure screen, but only when its tab is selected; a list
            // that already shows records keeps them and only stops further paging.
            if (layout.isEmpty()) {
                if(cbr.getRequestType() == requestType)
                    showLoadFailDefault();
            } else {
                layout.disableLoadMore();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onRetry() {
        
        super.onRetry();
        // The retry resends reqParam exactly as the failed call left it, so a failed page load is
        // retried with the same year, month and last record.
        setSwitchMonthVisible(switchMonthView.hasMonths());
        showLoadingWithColor(Color.WHITE);
        onScanPhoto();

    }

    /**
     * 刷新。
     */
    public final void refreshBills() {
        // Ignored while the current list is loading or canRequest returns false; otherwise it asks
        // for the first page of the current month with flag false.
        UPCreditListLayout layout = getCurrentRecordList();
        RequestStatus status = layout.getRequestStatus();
        if (status == RequestStatus.STATUS_LOADING || !layout.canRequest())
            return;

        layout.setRequestStatus(RequestStatus.STATUS_LOADING);
        showLoadingWithColor(Color.WHITE);
        reqParam.setFlag(false);
        reqParam.setTranRecordInfo(null);

        onScanPhoto();
    }

    /**
     * Handles the "all" choice: flag true with empty year and month, back to the RMB tab, both
     * tabs cleared, the RMB list marked loading, scrolled to the top and the tab selection reset
     * before sending. The month listener increments changeCount before calling it.
     */
    public final void onCancel2() {
        reqParam.setFlag(true);
        reqParam.setMonth("");
        reqParam.setYear("");
        setRequestType(UPCreditBillRequestType.RMB);
        reqParam.setTranRecordInfo(null);
        onCancel();
        rmbRecordList.setRequestStatus(RequestStatus.STATUS_LOADING);
        showLoadingWithColor(Color.WHITE);
        scrollView.scrollTo(0, 0);
        segmentTab.resetSelection();
        onScanPhoto();
    }
    
    /**
     * 点击交易记录的listener
     */
    private TransRecordsListener recordClickListener = new TransRecordsListener() {

        @Override
        public void onRecordsChosen(UPCreditTransRecords records) {

            Intent intent = new Intent(UPActivityCreditBillList.this, UPActivityCreditBillDetail.class);
            intent.putExtra("transRecordsInfo", records);
            startActivity(intent);
        }
    };
    
    /**
     * Asks for the page after the current list's last record, using the month shown in the
     * switcher; it uses the same guard as refreshBills and also stops once isAllLoaded is true.
     */
    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            UPCreditListLayout layout = getCurrentRecordList();
            RequestStatus status = layout.getRequestStatus();
            if (status == RequestStatus.STATUS_LOADING || !layout.canRequest()
                    || layout.isAllLoaded()) {
                return;
            }
            layout.setRequestStatus(RequestStatus.STATUS_LOADING);
            String year = switchMonthView.getCurrentMonth()
                    .getYear();
            String month = switchMonthView.getCurrentMonth().getMonth();
            reqParam.setTranRecordInfo(getCurrentRecordList().getLastRecordInfo());
            reqParam.setYear(year);
            reqParam.setMonth(month);
            onScanPhoto();
        }
    };

    private OnResultListener monthSwitchListener = new OnResultListener() {

        @Override
        public void onResult(boolean isAll, String year, String month) {

            // Incremented first, so any reply still in flight for the previous month fails the
            // check in onRequestResult and onNavigateByAction.
            changeCount++;
            if (isAll) {
                onCancel2();
            } else {
                // With the penultimate entry selected, year and month are sent empty, as in the
                // "all" path, but the flag stays false.
                if (switchMonthView.isPenultimateSelected()) {
                    reqParam.setYear("");
                    reqParam.setMonth("");
                } else {
                    reqParam.setYear(year);
                    reqParam.setMonth(month);
                }
                setRequestType(UPCreditBillRequestType.RMB);
                reqParam.setTranRecordInfo(null);
                reqParam.setFlag(false);

                onCancel();
                // Only the RMB list is marked loading because the request type was just reset to
                // RMB.
                rmbRecordList.setRequestStatus(RequestStatus.STATUS_LOADING);
                showLoadingWithColor(Color.WHITE);
                scrollView.scrollTo(0, 0);
                segmentTab.resetSelection();
                onScanPhoto();
            }
        }

    };

    /**
     * Loads the next page when the scroll view fires its action, with the same guard and request
     * fields as the more button.
     */
    private ActionCallback scrollListener = new ActionCallback() {
        @Override
        public void onAction() {
            UPCreditListLayout layout = getCurrentRecordList();
            RequestStatus status = layout.getRequestStatus();
            if (status == RequestStatus.STATUS_LOADING || !layout.canRequest()
                    || layout.isAllLoaded())
                return;

            layout.setRequestStatus(RequestStatus.STATUS_LOADING);
            String year = switchMonthView.getCurrentMonth()
                    .getYear();
            String month = switchMonthView.getCurrentMonth().getMonth();
            reqParam.setTranRecordInfo(getCurrentRecordList().getLastRecordInfo());
            reqParam.setYear(year);
            reqParam.setMonth(month);

            onScanPhoto();
        }
    };
}
