/*
 * Shows a point-history list, binding each record's merchant name, signed point amount, date,
 * transaction money and remark into the base adapter's row layout. The adapter also holds paging
 * state: the current page, the last request status and whether more pages exist. Callers set and
 * read that state, but getView does not use it. showUnit switches the amount wording between unit
 * strings and point strings.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.activity.mine.UPActivityMyBillList.RequestStatus;
import com.unionpay.network.model.UPMyPointDetailInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

public final class PointDetailAdapter extends BaseDataAdapter<UPMyPointDetailInfo> {

    public PointDetailAdapter(Context context) {
        super(context, R.layout.my_point_detail_list_item);
    }

    private int page = 0;

    public void setPage(int page) {
        this.page = page;
    }

    private RequestStatus status = RequestStatus.STATUS_NOT_L0AD;

    public void setRequestStatus(RequestStatus status) {
        this.status = status;
    }

    /**
     * This starts true, so more pages are assumed until setHasMore(false) is called.
     */
    private boolean hasMore = true;

    private boolean showUnit = false;

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
    }

    public boolean isDataEmpty() {
        // Only the items are counted, because getCount is not overridden here.
        return getCount() == 0;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        UPMyPointDetailInfo pointDetail = getItem(position);

        UPTextView nameView = (UPTextView) convertView.findViewById(R.id.nameTextView);
        UPTextView quantityView = (UPTextView) convertView.findViewById(R.id.quantityTextView);
        UPTextView dateView = (UPTextView) convertView.findViewById(R.id.dateTextView);
        UPTextView moneyView = (UPTextView) convertView.findViewById(R.id.moneyTextView);
        UPTextView remarkView = (UPTextView) convertView.findViewById(R.id.remarkTextView);
        ImageView dividerView = (ImageView) convertView.findViewById(R.id.dividerImageView);

        // Both branches set visibility because rows are recycled, and a row may have hidden the
        // name for an earlier record.
        if (!TextUtils.isEmpty(pointDetail.getMchntNm())) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(pointDetail.getMchntNm());
        } else {
            nameView.setVisibility(View.GONE);
        }

        // Use type "02" picks a minus string and "01" picks a plus string; any other value sets no
        // quantity text.
        if (pointDetail.getPointUseType().equals("02")) {
            if (showUnit) {
                // getTransPointNum is the single argument filled into the chosen LocalStrings
                // template, with showUnit choosing the unit template over the point template.
                quantityView.setText(String.format(LocalStrings.getString("text_unit_minus"),
                        pointDetail.getTransPointNum()));
            } else {
                quantityView.setText(String.format(LocalStrings.getString("text_point_minus"),
                        pointDetail.getTransPointNum()));
            }
        } else {
            if (pointDetail.getPointUseType().equals("01")) {
                if (showUnit) {
                    quantityView.setText(String.format(LocalStrings.getString("text_unit_plus"),
                            pointDetail.getTransPointNum()));
                } else {
                    quantityView.setText(String.format(LocalStrings.getString("text_point_plus"),
                            pointDetail.getTransPointNum()));
                }
            }
        }

        dateView.setText(pointDetail.getPointUseDt());
        // The money line formats getOriginTransPointNum, not the signed transaction amount shown
        // above.
        moneyView.setText(String.format(LocalStrings.getString("text_transaction_money"),
                pointDetail.getOriginTransPointNum()));

        // A null or empty remark hides the view, the same test that TextUtils.isEmpty applies to
        // the name.
        if (pointDetail.getRemark() == null || pointDetail.getRemark().length() == 0) {
            remarkView.setVisibility(View.GONE);
        } else {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(pointDetail.getRemark());
        }

        // The last row hides its divider; for example, with 4 items only position 3 has none. Both
        // branches are needed because of recycling.
        if (position == getCount() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
