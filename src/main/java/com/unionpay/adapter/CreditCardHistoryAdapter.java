/*
 * Lists credit card payment history records in two sections. refreshHistory reorders the items so
 * those with flags 4 come first. getView draws a section title on the first row of each run of
 * equal flags and picks the title text with hasFlag4(). Each row also shows the card icon,
 * formatted number, company and billing cycle, plus the user name when bill query info exists.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.activity.life.payment.HistoryItem;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPBillQueryInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

import java.util.ArrayList;

public final class CreditCardHistoryAdapter extends BaseDataAdapter<HistoryItem>
{

    private UPDataEngine dataEngine;

    public CreditCardHistoryAdapter(Context context)
    {
        super(context, R.layout.cell_credit_card_history_item, (byte) 0);
        dataEngine = UPDataEngine.getInstance(this.context);
    }

    public final void refreshHistory()
    {
        // The two lists hold the items before clear() empties the adapter, and each group keeps
        // its relative order.
        ArrayList<HistoryItem> arraylist = new ArrayList<HistoryItem>();
        ArrayList<HistoryItem> arraylist1 = new ArrayList<HistoryItem>();
        // Items of type 4 are listed before all others
        for(HistoryItem historyitem : items)
        {
            if(historyitem.flags == 4)
            {
                arraylist.add(historyitem);
                continue;
            }
            arraylist1.add(historyitem);
        }
        // For example, flags [2,4,2,4] become [4,4,2,2].
        clear();
        addItems(arraylist);
        addItems(arraylist1);
    }

    public final View getView(int pos, View view, ViewGroup viewgroup)
    {
        View view1 = super.getView(pos, view, viewgroup);
        UPUrlImageView upurlimageview = (UPUrlImageView)view1.findViewById(R.id.iv_icon);
        UPTextView uptextview = (UPTextView)view1.findViewById(R.id.tv_label);
        UPTextView uptextview1 = (UPTextView)view1.findViewById(R.id.tv_company);
        ImageView imageview = (ImageView)view1.findViewById(R.id.iv_line);
        UPTextView uptextview2 = (UPTextView)view1.findViewById(R.id.tv_name);
        UPTextView uptextview3 = (UPTextView)view1.findViewById(R.id.tv_in_time);
        view1.findViewById(R.id.view_usr_num_container);
        UPTextView uptextview4 = (UPTextView)view1.findViewById(R.id.tv_card_type);
        HistoryItem historyitem = (HistoryItem)getItem(pos);
        // Row 0 always starts a section. INVISIBLE (4) hides the divider but keeps its space.
        if(pos == 0)
        {
            imageview.setVisibility(4);
            uptextview4.setVisibility(0);
            String s;
            if(historyitem.hasFlag4())
                s = LocalStrings.getString("text_credit_card_payment_list_title_bind");
            else
                s = LocalStrings.getString("text_credit_card_payment_list_title_history");
            uptextview4.setText(s);
        } else
        if(((HistoryItem)getItem(-1 + pos)).flags == historyitem.flags)
        {
            uptextview4.setVisibility(8);
            imageview.setVisibility(0);
        } else
        {
            imageview.setVisibility(4);
            uptextview4.setVisibility(0);
            String s1;
            if(historyitem.hasFlag4())
                s1 = LocalStrings.getString("text_credit_card_payment_list_title_bind");
            else
                s1 = LocalStrings.getString("text_credit_card_payment_list_title_history");
            uptextview4.setText(s1);
        }
        uptextview3.setTextColor(context.getResources().getColor(R.color.credit_card_trans_cycle_time_color));
        uptextview3.setText(historyitem.record.getCardTransCycle());
        // The data engine turns the icon path into a full URL, which is passed along with
        // ic_bank_icon_default.
        upurlimageview.loadImage(dataEngine.getIconFullUrl(historyitem.record.getIconUrl()), R.drawable.ic_bank_icon_default);
        // A null or empty card number clears the label, so a recycled row never keeps another
        // card's number.
        if(!TextUtils.isEmpty(historyitem.record.getCardNumber()))
            uptextview.setText(UPUtils.getFormatCardNum(historyitem.record.getCardNumber()));
        else
            uptextview.setText("");
        UPBillQueryInfo upbillqueryinfo = historyitem.record.getBillQueryInfo();
        // Without bill query info the name view is GONE, which removes its space instead of
        // leaving a blank line.
        if(upbillqueryinfo != null)
        {
            uptextview2.setText(upbillqueryinfo.getUsrNm());
            uptextview2.setVisibility(0);
        } else
        {
            uptextview2.setVisibility(8);
        }
        uptextview1.setText(historyitem.record.getCompany());
        return view1;
    }
}
