package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.adapter.AccountDetailAdapter2;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.ValueSource;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPAccountListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPAccountListRespParam;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.AccountLineChartView;
import com.unionpay.widget.UPAccountChartView;
import com.unionpay.widget.UPSegmentTab;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.List;

/**
 * Bookkeeping of all the user's cards (or of one card when "pan" is given): a month list, a pie
 * chart and a line chart in a pager. Each "more" tap loads one month further back, up to 12.
 */
public class UPActivityAccount extends UPActivityBase implements ValueSource {
    int selectedTab;
    UPSegmentTab segmentTab;
    ViewPager viewPager;
    /**
     * One slot per pager page. Results update slot 1 only while it holds the pie chart and slot 2
     * only while it holds the line chart.
     */
    final List<Object> pageViews = new ArrayList<Object>(Arrays.asList(null, null, null));
    ListView listView;
    List<UPCardInfo> cards;
    private AccountDetailAdapter2 adapter;
    private UPTextView moreView;
    private int currentYear;
    private int currentMonth;
    private int monthCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setTitleText(LocalStrings.getString("title_my_account"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightImage(getResources().getDrawable(R.drawable.question));

        // With no "pan", every card is booked. A pan matching no card leaves the list empty, and
        // requests then carry an empty pan array.
        String pan = getIntent().getStringExtra("pan");
        cards = new ArrayList<UPCardInfo>();
        for (UPCardInfo card : CardDataHolder.getInstance().getCards()) {
            if (pan == null || pan.equals(card.getPan())) {
                cards.add(card);
            }
        }

        adapter = new AccountDetailAdapter2(this);
        listView = new ListView(this);
        listView.setDivider(null);
        moreView = (UPTextView) View.inflate(this, R.layout.view_account_more, null);
        moreView.setText(LocalStrings.getString("text_more"));
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // monthCount grows only when a reply arrives, so a second tap before that asks for
                // the same month again.
                loadMonth(monthCount + 1);
            }
        });
        // Added before setAdapter, which older Android versions require for footers.
        listView.addFooterView(moreView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through the parent's adapter, because the footer makes the list wrap ours.
                // The footer's item is neither type, so tapping it here does nothing.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof UPAccountDetail) {
                    UPAccountDetail detail = (UPAccountDetail) item;
                    // Type "02" opens the reminder page, every other type the transaction detail.
                    // Both use request 138, so a saved change reloads the list.
                    Intent intent = new Intent(UPActivityAccount.this, "02".equals(detail.getAccountType())
                            ? UPActivityAccountRemind.class : UPActivityTransDetail.class);
                    intent.putExtra("trans.list", detail);
                    startActivityForResult(intent, 138);
                } else if (item instanceof Integer) {
                    adapter.toggleMonth((Integer) item);
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.vp_account);
        new ViewPagerScroller(this, this).attachTo(viewPager);
        // With three pages, a limit of 2 keeps all of them alive, so both charts can take each
        // result.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new AccountPagerAdapter(this));
        viewPager.setOnPageChangeListener(new AccountPageChangeListener(this));
        segmentTab = (UPSegmentTab) findViewById(R.id.view_tab_container);
        segmentTab.setSegmentType(UPSegmentTab.SegmentType.TYPE_ACCOUNT_LIST);
        segmentTab.setOnPositionListener(new AccountTabSelectedListener(this));
        findViewById(R.id.btn_add_account).setOnClickListener(new AddRemindClickListener(this));

        // Months are counted in GMT+8 whatever the device zone. currentMonth is 1 to 12 because
        // Calendar months start at 0.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        currentYear = now.get(Calendar.YEAR);
        currentMonth = now.get(Calendar.MONTH) + 1;
        // One extra picks both the tab and the page, keeping them in step.
        int tab = getIntent().getIntExtra("accountType", 0);
        segmentTab.checkPosition(tab);
        viewPager.setCurrentItem(tab);
        showLoadingWithColor(getResources().getColor(R.color.white));
        // The first load asks only for the current month.
        loadMonth(1);
    }

    /** Asks for the month that lies count-1 months before the current one. */
    private void loadMonth(int count) {
        // count 1 is the current month, so at most the current month and the 11 before it are
        // loaded.
        if (count > 12) {
            return;
        }
        // Example: currentMonth 3, count 5 gives -1, so month 11 of the previous year. With count
        // at most 12, one year back is the furthest.
        int month = currentMonth - count + 1;
        int year = currentYear;
        if (month <= 0) {
            month += 12;
            year--;
        }
        String[] pans = new String[cards.size()];
        for (int i = 0; i < pans.length; i++) {
            pans[i] = cards.get(i).getPan();
        }
        UPAccountListReqParam param = new UPAccountListReqParam(dataEngine.getUserInfo().getChspUserID(), pans,
                String.valueOf(year), month < 10 ? "0" + month : String.valueOf(month), "01");
        // count rides in the request ID so the reply knows which month it answers.
        sendEncryptedRequest(new UPID(66, count), UPNetworkRequest.Encrypt.VID,
                new UPRequest<UPAccountListReqParam>("account.trans.all.new.transAccount", param));
    }

    @Override
    protected void onRequestResult(UPID id, String result) {
        super.onRequestResult(id, result);
        if (id.getID() == 66) {
            UPAccountListRespParam resp = sendRequestSync(id, result, UPAccountListRespParam.class);
            if (resp != null) {
                // Taken from the answered request, not from the latest tap.
                monthCount = (Integer) id.getData();
                int month = currentMonth - monthCount + 1;
                adapter.setMonthCount(monthCount);
                // Same wrap as loadMonth. Example: currentMonth 2, monthCount 4 gives -1, so the
                // range starts at month 11.
                adapter.setMonthDetails(month <= 0 ? month + 12 : month, currentMonth,
                        Arrays.asList(resp.geAccountList()));
                // The "more" row disappears once 12 months are shown.
                moreView.setVisibility(monthCount < 12 ? View.VISIBLE : View.GONE);
                if (pageViews.get(1) instanceof UPAccountChartView) {
                    UPAccountChartView chart = (UPAccountChartView) pageViews.get(1);
                    chart.handleResult(0, adapter.getTotals());
                    chart.handleResult(1, adapter.getDetailsByMonth());
                }
                if (pageViews.get(2) instanceof AccountLineChartView) {
                    ((AccountLineChartView) pageViews.get(2)).handleResult(1, adapter.getDetailsByMonth());
                }
                showContent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return clears everything and starts again from the current month, dropping
        // months loaded with "more".
        if ((requestCode == 114 || requestCode == 138) && resultCode == RESULT_OK) {
            adapter.clearData();
            loadMonth(1);
        }
    }

    /** Keys of AccountLineChartView: 0 the current month, 1 the month count, 2 the monthly totals. */
    @Override
    public Object getValue(int key) {
        switch (key) {
            case 0:
                return currentMonth;
            case 1:
                return monthCount;
            default:
                // Any key other than 0 or 1 returns the monthly totals.
                return adapter.getMonthTotals();
        }
    }

    @Override
    protected String getPageName() {
        return "BookkeepingListView";
    }
}
