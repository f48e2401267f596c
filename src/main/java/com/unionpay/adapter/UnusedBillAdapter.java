/*
 * Binds unused bill and coupon rows and keeps the paging state inherited from BillListAdapter. Its
 * getView replaces CheckListAdapter's checkbox wrapping: it reuses or inflates its own layout. It
 * then fills the icon, name, rule text, download count, expiry date and flag icons from each
 * UPMyBillInfo.
 */
package com.unionpay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPMyBillInfo;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

public final class UnusedBillAdapter extends BillListAdapter
{

    public UnusedBillAdapter(Activity activity)
    {
        super(activity);
    }

    public final View getView(int pos, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        // Reuses the recycled row if there is one; otherwise it inflates a new row without a
        // parent.
        if(view1 == null)
            view1 = LayoutInflater.from(activity).inflate(R.layout.my_bill_unused_list_item, null);
        UPMyBillInfo upmybillinfo = (UPMyBillInfo)getItemAt(pos);
        UPUrlImageView upurlimageview = (UPUrlImageView)view1.findViewById(R.id.billIconImageView);
        UPTextView uptextview = (UPTextView)view1.findViewById(R.id.billNameTextView);
        ImageView imageview = (ImageView)view1.findViewById(R.id.imgHcepay);
        ImageView imageview1 = (ImageView)view1.findViewById(R.id.billTypeImageView);
        ImageView imageview2 = (ImageView)view1.findViewById(R.id.billKillImageView);
        UPTextView uptextview1 = (UPTextView)view1.findViewById(R.id.billNumTextView);
        UPTextView uptextview2 = (UPTextView)view1.findViewById(R.id.billRuleTextView);
        UPTextView uptextview3 = (UPTextView)view1.findViewById(R.id.billBeginDateTextView);
        UPTextView uptextview4 = (UPTextView)view1.findViewById(R.id.billEndDateTextView);
        UPTextView uptextview5 = (UPTextView)view1.findViewById(R.id.billEffectTextView);
        ImageView imageview3 = (ImageView)view1.findViewById(R.id.line);
        // The icon URL is walletServerUrl plus the bill's picture path after checkAdditionalUrl,
        // drawn FIT_XY with default_image.
        upurlimageview.loadImage((new StringBuilder()).append(AppConfig.walletServerUrl).append(UPUtils.checkAdditionalUrl(upmybillinfo.getBillPicPath())).toString(), R.drawable.default_image, android.widget.ImageView.ScaleType.FIT_XY);
        // E-tickets show the ticket name and hide the rule line while keeping its space. Other
        // bills show the brand name and the activity description.
        if(upmybillinfo.isETicket())
        {
            imageview1.setVisibility(View.GONE);
            uptextview2.setVisibility(View.INVISIBLE);
            uptextview.setText(upmybillinfo.getTicketNm());
        } else
        {
            // The type icon appears, disabled, only for a non-rebate bill where isCouponKnock() is
            // true.
            if(!upmybillinfo.isRebateTicket() && upmybillinfo.isCouponKnock())
            {
                imageview1.setVisibility(View.VISIBLE);
                imageview1.setEnabled(false);
            } else
            {
                imageview1.setVisibility(View.GONE);
            }
            uptextview.setText(upmybillinfo.getBrandNm());
            uptextview2.setVisibility(View.VISIBLE);
            uptextview2.setText(upmybillinfo.getActivityDesc());
        }
        upurlimageview.setMaskColor(activity.getResources().getColor(R.color.transparent));
        uptextview5.setVisibility(View.GONE);
        uptextview1.setVisibility(View.VISIBLE);
        // For example, 12 downloads display as 12 followed by the unit_card string.
        uptextview1.setText((new StringBuilder()).append(upmybillinfo.getDownloadNum()).append(LocalStrings.getString("unit_card")).toString());
        // Flag icons are set disabled; seckill status and HTC pay support only decide whether each
        // one shows.
        imageview2.setEnabled(false);
        if(upmybillinfo.getIsSeckill())
            imageview2.setVisibility(View.VISIBLE);
        else
            imageview2.setVisibility(View.GONE);
        imageview.setEnabled(false);
        int i;
        if(upmybillinfo.isSupportHtcPay())
            i = View.VISIBLE;
        else
            i = View.GONE;
        imageview.setVisibility(i);
        uptextview3.setVisibility(View.VISIBLE);
        // The end date is converted from the source coupon date format to the dest format and
        // inserted into the text_expire template.
        String s = String.format(LocalStrings.getString("text_expire"), new Object[] {
            UPUtils.formatDate(LocalStrings.getString("format_coupon_download_date_source"), LocalStrings.getString("format_coupon_download_date_dest"), upmybillinfo.getBillEndDt())
        });
        uptextview3.setText(s);
        // The begin-date view shows the expiry text, while the end-date and effect views stay
        // hidden.
        uptextview4.setVisibility(View.GONE);
        // The last row has no bottom line; with 3 bills, only row 2 lacks it.
        if(pos == -1 + getCount())
            imageview3.setVisibility(View.GONE);
        else
            imageview3.setVisibility(View.VISIBLE);
        return view1;
    }
}
