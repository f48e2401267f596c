/*
 * Binds the history screen's billItems list, each entry a HistoryItem, to rows inflated from
 * cell_pay_history. Row views are recycled through a ViewHolder kept in the view tag. The screen's
 * payType chooses what each row fills: an icon, a number or card, and a company, carrier or bank.
 * Mostly the icon source and the visibility of the extra text views differ between types, and the
 * last row hides arrowImage.
 */
package com.unionpay.activity.life.payment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class PayHistoryAdapter extends BaseAdapter {

    final UPActivityPayHistory history;

    PayHistoryAdapter(UPActivityPayHistory ahistory) {
        history = ahistory;
    }

    @Override
    public final int getCount() {
        return history.billItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return history.billItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
    	// The holder is built once per inflated view and stored as its tag, so later calls skip
    	// the findViewById lookups.
    	ViewHolder viewHolder = null;
        if (v == null) {
            v = View.inflate(history, R.layout.cell_pay_history, null);
            viewHolder = new ViewHolder(this, (byte) 0);
            viewHolder.icon = (UPUrlImageView) v.findViewById(R.id.iv_icon);
            viewHolder.nameText = (UPTextView) v.findViewById(R.id.tv_label);
            viewHolder.descText = (UPTextView) v.findViewById(R.id.tv_usr_num);
            viewHolder.valueText = (UPTextView) v.findViewById(R.id.tv_company);
            viewHolder.arrowImage = (ImageView) v.findViewById(R.id.iv_line);
            viewHolder.tipText = (UPTextView) v.findViewById(R.id.tv_bind);
            viewHolder.labelText = (UPTextView) v.findViewById(R.id.tv_name);
            viewHolder.divider = v.findViewById(R.id.view_usr_num_container);
            v.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) v.getTag();
        }

        // INVISIBLE rather than GONE keeps arrowImage's space on the last row, so row layouts
        // match; for example, with 3 items only position 2 hides it.
        if (position == getCount() - 1) {
            viewHolder.arrowImage.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
        }

        // Views are recycled, so a property the switch below leaves untouched keeps the value from
        // the row the view last showed, such as a visibility set by another case.
        HistoryItem item = (HistoryItem) history.billItems
                .get(position);
        // Values other than 1, 2, 3, 5 and 7 leave the row with whatever inflated or recycled
        // content it already had.
        switch (history.payType) {
        default:
            break;
        case 1:
            // The icon is looked up by name at run time: appInfo's bus code is appended to
            // ic_jiaofei. getIdentifier returns 0 when no drawable has that name, and that picks
            // the default icon.
            String drawStr = "ic_jiaofei" + history.appInfo.getBusCode();
            int resid = history.getResources().getIdentifier(drawStr,
                    "drawable", history.getPackageName());
            if(resid > 0) {
                viewHolder.icon.setBackgroundResource(resid);
            } else {
                viewHolder.icon
                        .setBackgroundResource(R.drawable.ic_jiaofei_default);
            }
            viewHolder.nameText.setText(LocalStrings
                            .getString("label_user_num") + "-");
            viewHolder.tipText.setVisibility(View.GONE);
            viewHolder.labelText.setVisibility(View.GONE);
            viewHolder.descText.setText(item.record.getUsrNum());
            viewHolder.valueText.setText(item.record.getCompany());
            break;

        case 2:
            viewHolder.icon.setBackgroundResource(R.drawable.ic_mobile);
            viewHolder.descText.setText(item.record.getMobile());
            viewHolder.nameText.setText(LocalStrings
                            .getString("pay_phone_num") + " - ");
            viewHolder.valueText.setText(item.record.getCarrier());
            viewHolder.tipText.setVisibility(View.GONE);
            viewHolder.labelText.setVisibility(View.GONE);
            break;

        case 3:
            UPUrlImageView iconView = viewHolder.icon;
            String url = history.dataEngine.getIconUrl(item.record.getIconUrl());
            iconView.loadImage(url, R.drawable.ic_bank_icon_default);
            viewHolder.nameText.setVisibility(View.GONE);
            viewHolder.labelText.setVisibility(View.GONE);
            // Flag 4 switches tipText between visible and invisible, and the invisible state keeps
            // its space in the row.
            if (item.hasFlag4()) {
                viewHolder.tipText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tipText.setVisibility(View.INVISIBLE);
            }
            // An empty card number writes an empty string, so a recycled row does not keep the
            // previous card.
            if(!TextUtils.isEmpty(item.record.getCardNumber())) {
                viewHolder.descText.setText(UPUtils.getFormatCardNum(item.record.getCardNumber()));
            }else {
                viewHolder.descText.setText("");
            }
            viewHolder.valueText.setText(item.record.getBank());
            break;

        case 7:
            // Works as case 3 does, except that labelText is not hidden here and shows the
            // record's name.
            UPUrlImageView iconView1 = viewHolder.icon;
            String imgUrl = history.dataEngine.getIconUrl(item.record.getIconUrl());
            iconView1.loadImage(imgUrl, R.drawable.ic_bank_icon_default);
            viewHolder.nameText.setVisibility(View.GONE);
            if (item.hasFlag4()) {
                viewHolder.tipText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tipText.setVisibility(View.INVISIBLE);
            }
            if(!TextUtils.isEmpty(item.record.getCardNumber())) {
                viewHolder.descText.setText(UPUtils.getFormatCardNum(item.record.getCardNumber()));
            }else {
                viewHolder.descText.setText("");
            }
            viewHolder.valueText.setText(item.record.getBank());
            viewHolder.labelText.setText(item.record.getName());
            break;

        // Traffic rows set only the icon and valueText and hide the divider; the other text views
        // keep what they had.
        case 5:
            viewHolder.icon.setBackgroundResource(R.drawable.ic_traffic);
            viewHolder.valueText.setText(item.record.getUsrNum());
            viewHolder.divider.setVisibility(View.GONE);
            break;
        }

        return v;
    }
}
