/*
 * Draws one row per deduction transaction: counterparty name, amount with a yuan unit, the
 * transaction type with a reformatted date, and a status line. The status text and color depend on
 * a two-character status code. Only status "00" shows the action view, which carries its row
 * position as a tag for the listener passed to setClickListener.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.network.model.UPDeductTransInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;

public final class DeductTransAdapter extends BaseDataAdapter<UPDeductTransInfo>
{
    /**
     * Shared by every row's action view. getView copies the value current at bind time, so rows
     * bound earlier keep the old listener.
     */
    private View.OnClickListener clickListener;

    public DeductTransAdapter(Context context)
    {
        super(context, R.layout.cell_deduct_trans);
    }

    public final View getView(int pos, View view, ViewGroup viewgroup)
    {
        View view1 = super.getView(pos, view, viewgroup);
        UPDeductTransInfo updeducttransinfo = (UPDeductTransInfo)items.get(pos);
        UPTextView uptextview = (UPTextView)view1.findViewById(R.id.deduct_trans_oppname);
        UPTextView uptextview1 = (UPTextView)view1.findViewById(R.id.deduct_trans_value);
        UPTextView uptextview2 = (UPTextView)view1.findViewById(R.id.deduct_trans_description);
        UPTextView uptextview3 = (UPTextView)view1.findViewById(R.id.deduct_trans_status);
        UPTextView uptextview4 = (UPTextView)view1.findViewById(R.id.deduct_trans_action);
        uptextview.setText(updeducttransinfo.getOppName());
        String s = (new StringBuilder()).append(updeducttransinfo.getTransValue()).append(LocalStrings.getString("text_deduct_unit_yuan")).toString();
        uptextview1.setText(s);
        // The date and time strings are joined and converted from the src date format to the dest
        // date format.
        String s1 = UPUtils.formatDate(LocalStrings.getString("text_deduct_date_format_src"), LocalStrings.getString("text_deduct_date_format_dest"), (new StringBuilder()).append(updeducttransinfo.getTransDate()).append(updeducttransinfo.getTransTime()).toString());
        String s2 = (new StringBuilder()).append(updeducttransinfo.getTransType()).append(" ").append(s1).toString();
        uptextview2.setText(s2);
        uptextview2.setTextColor(context.getResources().getColor(R.color.deduct_description));
        uptextview4.setText(LocalStrings.getString("text_deduct_action"));
        // Hidden by default so a recycled row from a "00" entry stops showing the action; the "00"
        // branch shows it again.
        uptextview4.setVisibility(8);
        // The position tag tells the shared click listener which row was tapped.
        uptextview4.setTag(Integer.valueOf(pos));
        uptextview4.setOnClickListener(clickListener);
        String s3 = updeducttransinfo.getDeductionStatus();
        // Codes "00" to "03" select the not-yet, processing, success and fail texts and colors.
        // Any other code leaves the status view as it was.
        if("00".equals(s3))
        {
            uptextview3.setText(LocalStrings.getString("text_deduct_notyet"));
            uptextview3.setTextColor(context.getResources().getColor(R.color.deduct_notyet));
            uptextview4.setVisibility(0);
        } else
        if("01".equals(s3))
        {
            uptextview3.setText(LocalStrings.getString("text_deduct_processing"));
            uptextview3.setTextColor(context.getResources().getColor(R.color.deduct_processing));
        } else
        if("02".equals(s3))
        {
            // Success builds the success text, a space, the deduction money and the point text;
            // for example, money 5 gives text_deduct_success + " 5" + text_point.
            String s4 = (new StringBuilder()).append(LocalStrings.getString("text_deduct_success")).append(" ").append(updeducttransinfo.getDeductionMoney()).append(LocalStrings.getString("text_point")).toString();
            uptextview3.setText(s4);
            uptextview3.setTextColor(context.getResources().getColor(R.color.deduct_success));
        } else
        if("03".equals(s3))
        {
            uptextview3.setText(LocalStrings.getString("text_deduct_fail"));
            uptextview3.setTextColor(context.getResources().getColor(R.color.deduct_fail));
        }
        return view1;
    }

    public final void setClickListener(View.OnClickListener onclicklistener)
    {
        clickListener = onclicklistener;
    }
}
