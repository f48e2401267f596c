/*
 * Renders the user's used coupon bills with the same row layout as the unused list, showing usage
 * time where the expiry would go. Each getView call inflates or reuses the row, fills name, rule,
 * type flag and image, hides the effect, days-left, count and seckill views, formats the usage
 * time, hides the divider on the last row and shows the comment prompt when the bill needs one.
 * Unlike the unused list, the row is returned directly without passing through the parent getView.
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

public final class UsedBillAdapter extends BillListAdapter
{
    public UsedBillAdapter(Activity activity)
    {
        super(activity);
    }
    
    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        if (null == view)
            view = LayoutInflater.from(activity)
                    .inflate(R.layout.my_bill_unused_list_item, null);
        
        UPMyBillInfo busItem = getItemAt(position);

        /* find controls */
        UPUrlImageView img = null;
        UPTextView name = null;
        ImageView line = null;
        ImageView hcepay = null;
        ImageView type = null;
        ImageView kill = null;
        UPTextView rule = null;
        UPTextView start = null;
        UPTextView end = null;
        UPTextView effect = null;
        UPTextView num = null;
        
        /* initialize controls */
        img = (UPUrlImageView)view.findViewById(R.id.billIconImageView);
        name = (UPTextView)view.findViewById(R.id.billNameTextView);
        hcepay = (ImageView)view.findViewById(R.id.imgHcepay);
        type = (ImageView)view.findViewById(R.id.billTypeImageView);
        kill = (ImageView)view.findViewById(R.id.billKillImageView);
        rule = (UPTextView)view.findViewById(R.id.billRuleTextView);
        start = (UPTextView)view.findViewById(R.id.billBeginDateTextView);
        end = (UPTextView)view.findViewById(R.id.billEndDateTextView);
        effect = (UPTextView)view.findViewById(R.id.billEffectTextView);
        num = (UPTextView)view.findViewById(R.id.billNumTextView);
        line = (ImageView)view.findViewById(R.id.line);
        
        // E-tickets show the ticket name and hide the type flag, leaving the rule line INVISIBLE
        // so its space stays; other bills show brand name and activity rule.
        if (busItem.isETicket())
        {
            type.setVisibility(View.GONE);
            rule.setVisibility(View.INVISIBLE);
            name.setText(busItem.getTicketNm());
        }
        else
        {
            boolean isRebate = busItem.isRebateTicket();
            boolean isCouponKnock = busItem.isCouponKnock();

            // The type flag appears only when the bill is not a rebate and isCouponKnock is true.
            if (isRebate || !isCouponKnock)
                type.setVisibility(View.GONE);
            else
                type.setVisibility(View.VISIBLE);
            
            name.setText(busItem.getBrandNm());
            rule.setVisibility(View.VISIBLE);
            rule.setText(busItem.getActivityDesc());
        }
        
        type.setEnabled(false);
        
        img.loadImage(AppConfig.walletServerUrl + UPUtils.checkAdditionalUrl(busItem.getBillPicPath()),
                R.drawable.default_image, ImageView.ScaleType.FIT_XY);
        
        // Used bills are never dimmed: the mask is always transparent, whereas the unused list
        // masks ineffective bills.
        img.setMaskColor(activity.getResources().getColor(R.color.transparent));
        
        /* hide effective state */
        effect.setVisibility(View.GONE);
        
        /* convert use time to display string */
        String format_src = LocalStrings.getString("label_yyyyMMddHHmmss");
        String format_dst = LocalStrings.getString("label_yyyy-MM-dd HH:mm:ss");
        String useTime = busItem.getUseDateTime();
        // The stored use time is converted from the pattern held under label_yyyyMMddHHmmss to the
        // one under label_yyyy-MM-dd HH:mm:ss, then shown in the text_used_date template inside
        // the begin-date view.
        useTime = UPUtils.formatDate(format_src, format_dst, useTime);
        
        /* display use time */
        start.setVisibility(View.VISIBLE);
        start.setText(String.format(LocalStrings.getString("text_used_date"),
                useTime));
        
        /* hide endTime */
        end.setVisibility(View.GONE);
        
        /* hide downloadNum */
        num.setVisibility(View.GONE);
        
        /* hide kill flag */
        kill.setVisibility(View.GONE);
        
        /* hcepay */
        hcepay.setVisibility(busItem.isSupportHtcPay()?View.VISIBLE:View.GONE);
        hcepay.setEnabled(false);
        
        // Only the final item loses its divider; e.g. with 5 items only position 4 hides it, and
        // every other row sets it visible so a recycled last row does not stay hidden.
        if(position == getCount() - 1) {
            line.setVisibility(View.GONE);
        }
        else {
            line.setVisibility(View.VISIBLE);
        }
        
        /* show submit comment tips if needed */
        View commentView = view.findViewById(R.id.toComment);
        // Set on every bind because rows are recycled; a reused row would otherwise keep the
        // previous bill's prompt.
        if(busItem.isNeedComment()) {
            commentView.setVisibility(View.VISIBLE);
        }
        else {
            commentView.setVisibility(View.GONE);
        }
        
        return view;
    }
}
