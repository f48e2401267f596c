/*
 * Shows instalment records on two tabs: a segment tab switches between a bill list and a
 * transaction list, each with its own InstalmentRecordAdapter. onCreate hides both lists, fills
 * each adapter once with fixed InstalmentItem entries, then selects the first tab. The tab
 * listener changes only which list is visible; the list contents never change after onCreate.
 */
package com.unionpay.activity.card;

import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.OnIndexSelectedListener;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPSegmentTab;

import java.util.ArrayList;

public class UPActivityCreditBillInstalmentRecord extends UPActivityBase {
    private UPSegmentTab instalmentTab;
    UPListView billList;
    UPListView transList;

    InstalmentRecordAdapter billAdapter;
    InstalmentRecordAdapter transAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card_instalmont_record);
        setTitleText(LocalStrings.getString("text_instalments_records"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        instalmentTab = (UPSegmentTab) findViewById(R.id.instalment_tab);
        instalmentTab.setSegmentType(UPSegmentTab.SegmentType.TYPE_CREDIT_CARD_BILL_INSTALMENT);
        instalmentTab.setOnPositionListener(tabListener);

        billList = (UPListView) findViewById(R.id.bill_list);
        transList = (UPListView) findViewById(R.id.trans_list);
        // Both lists start hidden, and only the tab listener makes one visible.
        billList.setVisibility(View.GONE);
        transList.setVisibility(View.GONE);

        // Separate adapters let each list hold its own items; the activity is passed as both
        // constructor arguments.
        billAdapter = new InstalmentRecordAdapter(this, this);
        transAdapter = new InstalmentRecordAdapter(this, this);
        billList.setAdapter(billAdapter);
        transList.setAdapter(transAdapter);

        // Each InstalmentItem takes the activity plus three display strings; result feeds the bill
        // list and result2 the transaction list.
        ArrayList<InstalmentItem> result = new ArrayList<InstalmentItem>();
        result.add(new InstalmentItem(this, "2015-1", "期数1-3", "1888.00"));
        result.add(new InstalmentItem(this, "2015-2", "期数2-4", "1888.00"));
        result.add(new InstalmentItem(this, "2015-3", "期数3-6", "1888.00"));
        result.add(new InstalmentItem(this, "2015-4", "期数6-10", "1888.00"));
        result.add(new InstalmentItem(this, "2015-5", "期数12-36", "1888.00"));

        ArrayList<InstalmentItem> result2 = new ArrayList<InstalmentItem>();
        result2.add(new InstalmentItem(this, "2012-1", "期数1-3", "1888.00"));
        result2.add(new InstalmentItem(this, "2013-2", "期数2-4", "1888.00"));
        result2.add(new InstalmentItem(this, "2012-3", "期数3-6", "1888.00"));
        result2.add(new InstalmentItem(this, "2012-4", "期数6-10", "1888.00"));
        result2.add(new InstalmentItem(this, "2013-5", "期数12-36", "1888.00"));
        billAdapter.addItems(result);
        transAdapter.addItems(result2);

        // Called last, after the listener is registered and both adapters are filled.
        instalmentTab.selectFirstTab();
    }

    /**
     * As a field initializer this runs during construction, before onCreate, so it is already
     * non-null when registered on the tab.
     */
    private OnIndexSelectedListener tabListener = new OnIndexSelectedListener() {
        @Override
        public void onIndexSelected(int index) {
            // Index 0 shows bills and 1 shows transactions, hiding the other list; any other index
            // leaves visibility unchanged, e.g. both still hidden if it is the first index
            // received.
            switch (index) {
                case 0:
                    billList.setVisibility(View.VISIBLE);
                    transList.setVisibility(View.GONE);
                    break;
                case 1:
                    billList.setVisibility(View.GONE);
                    transList.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
}
