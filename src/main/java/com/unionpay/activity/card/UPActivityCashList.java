package com.unionpay.activity.card;

import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.adapter.AccountDetailAdapter2;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPAccountListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPAccountListRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPAccountChartView;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPSegmentTab;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The cash wallet's records of this month, as a list (tab 0) or as the chart (tab 1).
 */
public class UPActivityCashList extends UPActivityBase {

    UPAccountDetail accountDetail;
    AccountDetailAdapter2 adapter;
    int pendingCount;
    View scrollView;
    UPPullToRefreshListView pullListView;
    private UPAccountChartView chartView;
    private UPCardInfoBase cashInfo;
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_list);
        setTitleText(LocalStrings.getString("title_cash_list"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        cashInfo = (UPCardInfoBase) getIntent().getSerializableExtra("info");
        ((UPSegmentTab) findViewById(R.id.view_cash_tab)).setOnPositionListener(new CashListTabListener(this));
        scrollView = findViewById(R.id.scrll_view);
        pullListView = (UPPullToRefreshListView) findViewById(R.id.view_cash_list);
        UPListView listView = (UPListView) pullListView.getRefreshableView();
        adapter = new AccountDetailAdapter2(this);
        adapter.setMonthCount(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CashListItemClickListener(this));
        chartView = new UPAccountChartView(this, new android.widget.AbsListView.LayoutParams(-1, -1));
        ((android.view.ViewGroup) findViewById(R.id.view_cash_chart)).addView(chartView);
        // Calendar.MONTH counts from 0, so March (2) becomes 3 here, a value in 1..12.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        showLoadingWithColor(-1);
        requestRecords();
    }

    private void requestRecords() {
        Calendar now = Calendar.getInstance();
        // Padded to two digits: 3 gives "03", 11 gives "11".
        String m = month < 10 ? "0" + month : "" + month;
        // Request 66, encrypted with VID: the records of this one card (the cash wallet's pan)
        // from day "01" of the month.
        sendEncryptedRequest(new UPID(66), UPNetworkRequest.Encrypt.VID, new UPRequest<UPAccountListReqParam>(
                "account.trans.all.new.transAccount", new UPAccountListReqParam(dataEngine.getUserInfo()
                        .getChspUserID(), new String[] {cashInfo.getPan()}, now.get(Calendar.YEAR) + "", m, "01")));
    }

    @Override
    protected void onRequestResult(UPID id, String resp) {
        super.onRequestResult(id, resp);
        // Only request 66 is sent from this screen, so every result is parsed as the record list.
        UPAccountListRespParam list = sendRequestSync(id, resp, UPAccountListRespParam.class);
        if (list != null) {
            // The same month is both start and end, matching the adapter's month count of 1.
            adapter.setMonthDetails(month, month, Arrays.asList(list.geAccountList()));
            // Chart slot 0 takes the totals, slot 1 the details by month.
            chartView.handleResult(0, adapter.getTotals());
            chartView.handleResult(1, adapter.getDetailsByMonth());
            showContent();
        }
    }

    @Override
    protected void onNavigateByAction(UPID id, String code, String message) {
        super.onNavigateByAction(id, code, message);
        // Any failed request shows the fail view; onRetry shows the loader and sends the request
        // again.
        showLoadFailDefault();
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        showLoadingWithColor(-1);
        requestRecords();
    }

    @Override
    protected String getPageName() {
        return "CashListView";
    }
}
