/*
 * Shows the detail of one credit-card bill transaction from the UPCreditTransRecords passed in the
 * launching intent. Its detail rows go into the aligned list layout, and its head entry fills a
 * label/value pair of text views. A button opens the instalment screen. All wiring and data
 * binding happen once in onCreate; nothing is refreshed later.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPCreditBillInfo;
import com.unionpay.network.model.UPCreditTransRecords;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCreditBillAlignListLayout;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

public class UPActivityCreditBillDetail extends UPActivityBase {
    private UPTextView transMontyTextView;
    private UPTextView transMontyView;
    private UPCreditBillAlignListLayout headContainer;
    private UPButton instalmentButton;
    private UPCreditTransRecords transRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_bill_detail);
        setTitleText(LocalStrings.getString("title_detail"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        headContainer = (UPCreditBillAlignListLayout) findViewById(R.id.head_container);

        headContainer.setTextColor(getResources().getColor(R.color.ltgray));

        instalmentButton = (UPButton) findViewById(R.id.instalment_btn);
        instalmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the instalment screen with no extras, so that screen receives nothing
                // from this bill's records.
                startActivity(new Intent(UPActivityCreditBillDetail.this, UPActivityCreditBillInstalment.class));
            }
        });

        transMontyTextView = (UPTextView) findViewById(R.id.trans_monty_text_tv);
        transMontyView = (UPTextView) findViewById(R.id.trans_monty_tv);

        // The caller must put a UPCreditTransRecords under "transRecordsInfo"; the lines below
        // call methods on it directly.
        transRecords = (UPCreditTransRecords) getIntent().getSerializableExtra("transRecordsInfo");

        ArrayList<UPCreditBillInfo> detail = transRecords.getDetail();
        // A null or empty detail list skips setBills, leaving the aligned layout as inflated.
        if (detail != null && detail.size() > 0) {
            headContainer.setBills(detail);
        }

        UPCreditBillInfo head = transRecords.getHead();
        if (head != null) {
            transMontyTextView.setText(head.getLabel());
            transMontyView.setText(head.getValue());
        } else {
            transMontyTextView.setText("");
            transMontyView.setText("");
        }
    }
}
