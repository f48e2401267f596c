/*
 * Lists seckill coupons, binding a picture, brand name with branch count, description, remaining
 * quantity and start time into the base row layout. getView picks one of three display states from
 * the coupon's date status and left-number status: not begun, none left, or available. Each state
 * sets the picture mask, chooses which status and count views show, and sets their text. Each of
 * the three states then calls applyColorState, which grays out or restores the text colors and
 * three badge icons.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPSecKillInfo;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

public final class SecKillCouponAdapter extends BaseDataAdapter<UPSecKillInfo> {
    
    public SecKillCouponAdapter(Context context) {
        super(context, R.layout.cell_sec_kill_coupon_item, (byte) 0);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        UPSecKillInfo secKillInfo = getItem(position);
        
        UPUrlImageView couponPicView = (UPUrlImageView) convertView.findViewById(R.id.imgCouponPic);
        UPTextView statusView = (UPTextView) convertView.findViewById(R.id.tvStatus);
        UPTextView distanceView = (UPTextView) convertView.findViewById(R.id.tvDistance);
        // Distance is hidden on every row.
        distanceView.setVisibility(View.GONE);
        UPTextView companyNameView = (UPTextView) convertView.findViewById(R.id.tvName);
        UPTextView discountView = (UPTextView) convertView.findViewById(R.id.tvDiscount);
        UPTextView leftNumView = (UPTextView) convertView.findViewById(R.id.tvLeftNum);
        UPTextView secKillBeginTimeView = (UPTextView) convertView.findViewById(R.id.tvSecKillBeginTime);
       
        String couponDateStatus = secKillInfo.getCouponDateStatus();
        String couponLeftNumStatus = secKillInfo.getCouponLeftNumStatus();
        String branchNum = secKillInfo.getBranchNum();
        // A missing or non-numeric branchNum counts as no branches.
        int num = 0;
        try {
            // For example, "3" gives 3, while null or "3a" gives 0 because Integer.parseInt throws
            // NumberFormatException for both.
            num = Integer.parseInt(branchNum);
        } catch (NumberFormatException e) {
            num = 0;
        }
        
        String iconPath = UPUtils.checkAdditionalUrl(secKillInfo.getCouponPicPath());
        couponPicView.setCornerRadius(
                context.getResources().getDimensionPixelOffset(R.dimen.image_corner_radius));
        couponPicView.loadImage(AppConfig.walletServerUrl + iconPath,
                R.drawable.default_image, ImageView.ScaleType.FIT_XY);
        
        // Zero or one branch shows the brand name alone; for example, num 4 appends the brand_num
        // string formatted with 4.
        if (1 >= num) {
            companyNameView.setText(secKillInfo.getBrandNm());
        } else {
            String brand_num = LocalStrings.getString("brand_num");
            String str_brand_num = String.format(brand_num, num);
            companyNameView.setText(secKillInfo.getBrandNm() + str_brand_num);
        }
        
        discountView.setText(secKillInfo.getActivityDesc());
        
        // The download date and seckill time are each converted from a source pattern to a
        // destination pattern taken from LocalStrings. They are then joined with a space after the
        // sec_kill_begin_time label.
        String downloadDate = UPUtils.formatDate(LocalStrings.getString(
                "format_coupon_download_date_source"),
                LocalStrings.getString("format_coupon_download_date_dest"),
                secKillInfo.getDownloadBeginDate());
        String killTime = UPUtils.formatDate(LocalStrings.getString(
                "format_sec_kill_begin_time_source"),
                LocalStrings.getString("format_sec_kill_begin_time_dest"),
                secKillInfo.getSeckillBeginTime());
        secKillBeginTimeView.setText(LocalStrings.getString("sec_kill_begin_time")
                + downloadDate + " " + killTime);
        
        // Date status "2" is tested first, so a coupon that has not begun shows that state
        // whatever its left-number status.
        if (COUPON_DATE_STATUS_NOT_BEGIN.equals(couponDateStatus)) {
            couponPicView.setMaskColor(
                    context.getResources().getColor(R.color.mask));
            statusView.setVisibility(View.VISIBLE);
            leftNumView.setVisibility(View.VISIBLE);
            secKillBeginTimeView.setVisibility(View.VISIBLE);
            statusView.setText(LocalStrings.getString("stay_tuned"));
            statusView.setTextColor(context.getResources().getColor(R.color.text_yellow));
            
            // A left number of "-1" shows the no-limit text; any other value is formatted into
            // limit_num here, but into left_num in the available state.
            if (COUPON_LEFT_NUM_STATUS_NO_LIMIT.equals(secKillInfo.getLeftNum())) {
                leftNumView.setText(LocalStrings.getString("no_limit_num"));
            } else {
                String left_num = LocalStrings.getString("limit_num");
                leftNumView.setText(String.format(left_num, secKillInfo.getLeftNum()));
            }
            applyColorState(convertView, false);
        } else {
            // Left-number status "0" gives the none-left state: masked picture, white status text,
            // hidden count and gray colors.
            if (COUPON_TYPE_STATUS_NONE.equals(couponLeftNumStatus)) {
                couponPicView.setMaskColor(
                        context.getResources().getColor(R.color.mask));
                statusView.setVisibility(View.VISIBLE);
                leftNumView.setVisibility(View.GONE);
                statusView.setText(LocalStrings.getString("no_coupon_left"));
                statusView.setTextColor(context.getResources().getColor(R.color.white));
                applyColorState(convertView, true);
            } else {
                // A transparent mask clears any mask that a recycled row kept from another state.
                couponPicView.setMaskColor(
                        context.getResources().getColor(R.color.transparent));
                statusView.setVisibility(View.GONE);
                leftNumView.setVisibility(View.VISIBLE);
                
                if (COUPON_LEFT_NUM_STATUS_NO_LIMIT.equals(secKillInfo.getLeftNum())) {
                    leftNumView.setText(LocalStrings.getString("no_limit_num"));
                } else {
                    String left_num = LocalStrings.getString("left_num");
                    leftNumView.setText(String.format(left_num, secKillInfo.getLeftNum()));
                }
                applyColorState(convertView, false);
            }
            // The start time is shown only in the not-begun state, so both later states hide it.
            secKillBeginTimeView.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    /**
     * These codes are compared with equals on the constant, so a null status simply fails the
     * match.
     */
    private static final String COUPON_DATE_STATUS_NOT_BEGIN = "2";
    
    private static final String COUPON_TYPE_STATUS_NONE = "0";
    
    private static final String COUPON_LEFT_NUM_STATUS_NO_LIMIT = "-1";

    /**
     * When gray is true, both texts become deepgray; when it is false, the name becomes ltgray and
     * the description black.
     */
    private void applyColorState(View view, boolean gray) {

        UPTextView tvName = (UPTextView) view.findViewById(R.id.tvName);
        UPTextView tvDiscount = (UPTextView) view.findViewById(R.id.tvDiscount);

        int graycolor = context.getResources().getColor(R.color.ltgray);
        int backcolor = context.getResources().getColor(R.color.deepgray);
        int originalcolorname = context.getResources().getColor(R.color.black);
        tvName.setTextColor(gray ? backcolor : graycolor);
        tvDiscount.setTextColor(gray ? backcolor : originalcolorname);

        // Each of the three badge views must already hold a drawable, because iconGrayscale uses
        // getDrawable directly.
        iconGrayscale((ImageView) view.findViewById(R.id.imgType), gray);
        
        iconGrayscale((ImageView) view.findViewById(R.id.imgSeckill), gray);
        
        iconGrayscale((ImageView) view.findViewById(R.id.imgHcepay), gray);
    }

    private static void iconGrayscale(ImageView imgType, boolean gray) {
        Drawable drawable = imgType.getDrawable();
        // mutate gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps colors to grays; passing null as the filter restores the original
        // colors.
        cm.setSaturation(0);
        ColorMatrixColorFilter grayfilter = new ColorMatrixColorFilter(cm);
        drawable.setColorFilter(gray ? grayfilter : null);
        imgType.setImageDrawable(drawable);
    }
    
}
