/*
 * Feeds the transaction record list from the activity's transInfos, mixing month header rows,
 * marked by order id "-1", with transaction rows. Both kinds share TransRecordHolder; each fills
 * only the fields of its own layout and keeps the holder as the row's tag for reuse. Headers show
 * the month with income and expense totals. Transaction rows show title, amount, status and date,
 * bank and card number, and a type icon.
 */
package com.unionpay.activity.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.network.model.UPTransInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class TransRecordAdapter extends BaseAdapter {
    final UPActivityMyTransRecord activity;

    private TransRecordAdapter(UPActivityMyTransRecord activity) {
        this.activity = activity;
    }

    TransRecordAdapter(UPActivityMyTransRecord activity, byte dummy) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return this.activity.transInfos.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.activity.transInfos.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        // getItemViewType separates the two layouts, so a recycled header never reaches the
        // transaction branch with a holder whose row fields are unset.
        return 2;
    }

    // Month header rows carry the order id "-1"
    @Override
    public final int getItemViewType(int i) {
        return "-1".equals(((UPTransInfo) getItem(i)).getOrderId()) ? 1 : 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TransRecordHolder transRecordHolder;
        UPTransInfo transInfo = (UPTransInfo) getItem(i);
        if ("-1".equals(transInfo.getOrderId())) {
            if (view == null) {
                view = View.inflate(this.activity, R.layout.cell_order_month, null);
                transRecordHolder = new TransRecordHolder(this, (byte) 0);
                transRecordHolder.monthText = (UPTextView) view.findViewById(R.id.tv_order_month);
                transRecordHolder.incomeText = (UPTextView) view.findViewById(R.id.tv_income);
                transRecordHolder.expendText = (UPTextView) view.findViewById(R.id.tv_expend);
                view.setTag(transRecordHolder);
            } else {
                transRecordHolder = (TransRecordHolder) view.getTag();
            }
            // The current month comes from the activity's currentMonth field, not the system
            // calendar; other months show the number plus the unit string.
            if (this.activity.currentMonth == transInfo.getMonth()) {
                transRecordHolder.monthText.setText(LocalStrings.getString("text_current_month"));
            } else {
                transRecordHolder.monthText.setText(transInfo.getMonth() + LocalStrings.getString("unit_month"));
            }
            transRecordHolder.incomeText.setVisibility(0);
            // Income and expense totals are prefixed with localized labels and made visible on
            // each bind.
            transRecordHolder.incomeText.setText(LocalStrings.getString("text_trans_income") + transInfo.getIncome());
            transRecordHolder.expendText.setVisibility(0);
            transRecordHolder.expendText.setText(LocalStrings.getString("text_trans_expend") + transInfo.getExpend());
        } else {
            if (view == null) {
                view = View.inflate(this.activity, R.layout.cell_payment_list, null);
                transRecordHolder = new TransRecordHolder(this, (byte) 0);
                transRecordHolder.image = (UPUrlImageView) view.findViewById(R.id.iv_payment_icon);
                transRecordHolder.detailText = (UPTextView) view.findViewById(R.id.tv_payment_detail);
                transRecordHolder.amountText = (UPTextView) view.findViewById(R.id.tv_payment_amount);
                transRecordHolder.timeText = (UPTextView) view.findViewById(R.id.tv_payment_time);
                transRecordHolder.bankText = (UPTextView) view.findViewById(R.id.tv_payment_bank);
                transRecordHolder.divider = view.findViewById(R.id.view_divider);
                view.setTag(transRecordHolder);
            } else {
                transRecordHolder = (TransRecordHolder) view.getTag();
            }
            transRecordHolder.detailText.setText(transInfo.getTitle());
            transRecordHolder.amountText.setText(transInfo.getAmount() + LocalStrings.getString("unit_rmb"));
            // A null transaction status leaves only the date; otherwise the status and a space
            // precede it.
            if (transInfo.getTransStatus() != null) {
                transRecordHolder.timeText.setText(transInfo.getTransStatus() + " " + transInfo.getDate());
            } else {
                transRecordHolder.timeText.setText(transInfo.getDate());
            }
            // The bank name and card number are separated by two spaces; the card number is
            // formatted by UPUtils.getFormatCardNum with " **** " as its second argument.
            transRecordHolder.bankText.setText(transInfo.getBank() + "  " + UPUtils.getFormatCardNum(transInfo.getPan(), " **** "));
            // The icon URL comes from the activity's getSortTypeIcon for the transaction type
            // code.
            transRecordHolder.image.loadImage(UPActivityMyTransRecord.getSortTypeIcon(this.activity, transInfo.getTransTypeCode()), R.drawable.ic_image_loading);
            // The divider is hidden on the last row and before a month header, so it appears only
            // between two transaction rows.
            if (i + 1 < this.activity.transInfos.size()) {
                transRecordHolder.divider.setVisibility(1 == getItemViewType(i + 1) ? 8 : 0);
            } else {
                transRecordHolder.divider.setVisibility(8);
            }
        }
        return view;
    }
}
