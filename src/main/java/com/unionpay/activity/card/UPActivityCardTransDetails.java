/*
 * Shows the details of one transaction read from the "transInfo" extra. The first detail becomes
 * the amount header with the RMB unit appended. Each later detail is added as a label and value
 * row with a top margin.
 */
package com.unionpay.activity.card;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPTransDetail;
import com.unionpay.network.model.UPTransInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemText;
import com.unionpay.widget.UPTextView;

public class UPActivityCardTransDetails extends UPActivityBase {
    private LinearLayout transDetailContent;
    private UPTextView textTransMoney;
    private UPTextView transMoney;
    UPTransInfo transInfo;
    String pan;

    @Override
    protected final String getPageName() {
        return "BankCostRecordDetailView";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_trans_detail);
        // transInfo is read without a null check, and its detail array drives the whole layout. An
        // empty array leaves the header at its layout defaults and adds no rows.
        this.transInfo = (UPTransInfo) this.getIntent().getSerializableExtra("transInfo");
        this.pan = this.getIntent().getStringExtra("pan");
        this.setTitleText(LocalStrings.getString("title_trans_detail"));
        this.setLeftImage(this.getResources().getDrawable(R.drawable.btn_title_back));
        this.textTransMoney = (UPTextView) this.findViewById(R.id.text_trans_money);
        this.transMoney = (UPTextView) this.findViewById(R.id.trans_money);
        this.transDetailContent = (LinearLayout) this.findViewById(R.id.trans_detail_content);
        UPTransDetail[] details = this.transInfo.getTransDetail();
        // The dimension is converted to pixels once and reused as the top margin of every row.
        int marginTop = this.getResources().getDimensionPixelSize(R.dimen.padding_30);

        // The first entry is shown as the amount header, the rest as rows.
        for (int index = 0; index < details.length; ++index) {
            if (index == 0) {
                this.textTransMoney.setText(details[0].getLabel());
                // For example, a first detail with value "12.50" shows as "12.50" followed by the
                // unit_rmb string.
                this.transMoney.setText(details[0].getValue() + LocalStrings.getString("unit_rmb"));
                int paddingLeft = this.getResources().getDimensionPixelSize(R.dimen.padding_15);
                this.transMoney.setPadding(paddingLeft, 0, 0, 0);
            } else {
                UPItemBase item = new UPItemText(this, details[index].getLabel(), details[index].getValue());
                item.setValue(details[index].getValue());
                this.transDetailContent.addView(item);
                // The params are read after addView, so they come from the LinearLayout container,
                // which the cast to LinearLayout.LayoutParams needs.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
                layoutParams.setMargins(0, marginTop, 0, 0);
                item.setLayoutParams(layoutParams);
                // The item's inner padding is zeroed, leaving the vertical spacing to the top
                // margin set above.
                item.setInnerPadding(0, 0, 0, 0);
            }
        }

    }
}
