/*
 * Fills each card transaction record row after BaseDataAdapter supplies the row view, setting its
 * type label, time and amount. Type code "00" and type code "60" each have their own label, and
 * every other code shares one.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.tsm.se.AbsPBOCManager.CardTransRecord;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;

public final class CardTransRecordAdapter extends BaseDataAdapter<CardTransRecord> {
    public CardTransRecordAdapter(Context context) {
        super(context, R.layout.cell_tsm_trans_record, (byte) 0);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        convertView = super.getView(position, convertView, viewGroup);

        CardTransRecord transRecord = getItem(position);
        String transType = transRecord.getTransType();

        UPTextView tvType = (UPTextView) convertView.findViewById(R.id.tv_type);
        if ("00".equals(transType)) {
            tvType.setText(LocalStrings.getString("iccard_trans_type_00"));
        } else if ("60".equals(transType)) {
            tvType.setText(LocalStrings.getString("iccard_trans_type_60"));
        } else {
            tvType.setText(LocalStrings.getString("iccard_trans_type_others"));
        }

        UPTextView tvTime = (UPTextView) convertView.findViewById(R.id.tv_time);
        // The literal "20" is prepended to whatever formatDate returns for the record's time.
        tvTime.setText("20" + UPUtils.formatDate(LocalStrings.getString("label_yyMMddHHmmss"),
                LocalStrings.getString("label_yy-MM-dd HH:mm"), transRecord.getTransTime()));

        UPTextView tvAmount = (UPTextView) convertView.findViewById(R.id.tv_amount);
        // The raw amount is scaled by 0.01 before formatting and the currency unit string is
        // appended.
        tvAmount.setText(UPUtils.getFormatCurrency(transRecord.getTransAmount(), 0.01f, false)
                + LocalStrings.getString("unit_rmb"));

        return convertView;
    }
}
