/*
 * Presents the user's unused coupon bills as list rows and keeps a separate selection list for
 * batch removal. getView inflates or reuses a row, fills icon, name, rule, expiry text, days-left
 * badge, download count and flag icons from the bill, dims ineffective bills through
 * applyEffectState, and finally passes the row through the parent BillListAdapter getView. select
 * and deselect add or drop the item at an index without creating duplicates; removeSelected
 * removes those items from the adapter and empties the selection, while clearChecked resets every
 * item's checked flag as well as the selection.
 */
package com.unionpay.adapter;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

public final class UnusedBillAdapter2 extends BillListAdapter
{
    
    /**
     * Bills picked for batch removal in selection order; membership uses List.contains, so it
     * follows UPMyBillInfo's equals.
     */
    private List<UPMyBillInfo> selectedBills = new ArrayList<UPMyBillInfo>();
    
    public UnusedBillAdapter2(Activity activity)
    {
        super(activity, (byte) 0);
    }
    
    /**
     * 参与活动显示效果
     * @param isEffective 是否有效
     * @param img 背景图片
     * @param status 状态
     */
    private void applyEffectState(boolean isEffective, UPUrlImageView img, UPTextView status) {
        // An effective bill gets a transparent mask and no status label; an ineffective one is
        // dimmed with the mask colour and labelled in red with the no-effect text.
        if(isEffective) {
            img.setMaskColor(activity.getResources().getColor(R.color.transparent));
            status.setVisibility(View.GONE);
        } else {
            img.setMaskColor(activity.getResources().getColor(R.color.mask));
            status.setVisibility(View.VISIBLE);
            status.setText(LocalStrings.getString("text_no_effect"));
            status.setTextColor(activity.getResources().getColor(R.color.discount_red));
        }
    }
    
    public final void select(int id)
    {
        // The contains check keeps each bill at most once, even when select is called repeatedly
        // for the same index.
        UPMyBillInfo item = getItemAt(id);
        if (!selectedBills.contains(item))
            selectedBills.add(item);
    }
    
    public final void deselect(int id)
    {
        UPMyBillInfo item = getItemAt(id);
        if (selectedBills.contains(item))
            selectedBills.remove(getItemAt(id));
    }
    
    public final void clearChecked()
    {
        // Unchecks every item in the adapter, not only the selected ones, and then empties the
        // selection so both records of it agree.
        for (UPMyBillInfo item : items)
        {
            if (item.isChecked())
                item.setChecked(false);
        }
        selectedBills.clear();
    }
    
    @Override
    public final View getView(int position, View contentView, ViewGroup parent)
    {
        if (null == contentView)
            contentView = inflater.inflate(R.layout.my_bill_unused_list_item, null);
        UPMyBillInfo busItem = getItemAt(position);
        
        UPUrlImageView billIcon = (UPUrlImageView)contentView.findViewById(R.id.billIconImageView);
        UPTextView billName = (UPTextView)contentView.findViewById(R.id.billNameTextView);
        ImageView billType = (ImageView)contentView.findViewById(R.id.billTypeImageView);
        ImageView kill = (ImageView)contentView.findViewById(R.id.billKillImageView);
        ImageView hcepay = (ImageView)contentView.findViewById(R.id.imgHcepay);
        UPTextView billNum = (UPTextView)contentView.findViewById(R.id.billNumTextView);
        UPTextView billRule = (UPTextView)contentView.findViewById(R.id.billRuleTextView);
        UPTextView billBeginDate = (UPTextView)contentView.findViewById(R.id.billBeginDateTextView);
        UPTextView billEndDate = (UPTextView)contentView.findViewById(R.id.billEndDateTextView);
        UPTextView billEffect = (UPTextView)contentView.findViewById(R.id.billEffectTextView);
        
        // The picture path is passed through UPUtils.checkAdditionalUrl and appended to the wallet
        // server base URL, with R.drawable.default_image given to loadImage as the fallback.
        billIcon.loadImage(AppConfig.walletServerUrl + UPUtils.checkAdditionalUrl(busItem.getBillPicPath()),
                R.drawable.default_image, ImageView.ScaleType.FIT_XY);
        
        // E-tickets always render as effective and hide the type flag; the rule line is INVISIBLE
        // rather than GONE, so the layout keeps its space.
        if (busItem.isETicket())
        {
            billType.setVisibility(View.GONE);
            billRule.setVisibility(View.INVISIBLE);
            billName.setText(busItem.getTicketNm());
            applyEffectState(true, billIcon, billEffect);
        }
        else
        {
            boolean isRebate = busItem.isRebateTicket();
            boolean isCouponKnock = busItem.isCouponKnock();
            
            // The type flag shows only for a non-rebate bill with isCouponKnock true; e.g.
            // rebate=false, knock=true shows it, while rebate=true hides it whatever knock is.
            if (isRebate || !isCouponKnock)
                billType.setVisibility(View.GONE);
            else
                billType.setVisibility(View.VISIBLE);

            billType.setEnabled(false);
            
            billName.setText(busItem.getBrandNm());
            billRule.setVisibility(View.VISIBLE);
            billRule.setText(busItem.getActivityDesc());
            
            applyEffectState(busItem.isEffectiveIn(), billIcon, billEffect);
        }
        
        // Despite its id, the begin-date view carries the expiry text: the bill end date is
        // reformatted from the source to the destination pattern and placed in the text_expire
        // template.
        billBeginDate.setVisibility(View.VISIBLE);
        String format_src = LocalStrings.getString("format_coupon_download_date_source");
        String format_dst = LocalStrings.getString("format_coupon_download_date_dest");
        String endDate = UPUtils.formatDate(format_src, format_dst, busItem.getBillEndDt());
        billBeginDate.setText(String.format(LocalStrings.getString("text_expire"),
                endDate));
        
        long days = UPUtils.calculateExpiredTime(busItem.getBillEndDt(), format_src);
        // The days-left badge appears only for 1 to 7 days; e.g. 3 shows "3" followed by the
        // text_before_expired suffix, while 0, negative values or 8 and above hide it.
        if(0 < days && days <= 7) {
            billEndDate.setVisibility(View.VISIBLE);
            String leftDays = days + LocalStrings.getString("text_before_expired");
            billEndDate.setText(leftDays);
        } else {
            billEndDate.setVisibility(View.GONE);
        }
        
        billNum.setVisibility(View.VISIBLE);
        String downloadNum = busItem.getDownloadNum();
        downloadNum = downloadNum + LocalStrings.getString("unit_card");
        billNum.setText(downloadNum);
        
        if (busItem.getIsSeckill())
            kill.setVisibility(View.VISIBLE);
        else
            kill.setVisibility(View.GONE);
            
        kill.setEnabled(false);
        
        hcepay.setVisibility(busItem.isSupportHtcPay()?View.VISIBLE:View.GONE);
        hcepay.setEnabled(false);

        // The parent getView is called only after every field is set, and its result is the row
        // returned.
        return super.getView(position, contentView, parent);
    }
    
    public final void removeSelected()
    {
        // Clearing after removal keeps already-removed bills from being removed again on the next
        // call.
        removeItems(selectedBills);
        selectedBills.clear();
    }
    
}
