/*
 * Feeds the order list screen from the activity's orders list, mixing month header rows, marked by
 * order id "-1", with order rows. getView inflates one layout per type and reuses it through the
 * view tag. It fills order rows from UPOrderInfo, taking the icon from billIconMap by order type
 * and the status label from statusNameMap. Each row's divider is set by looking at the row that
 * follows it.
 */
package com.unionpay.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.network.model.UPOrderInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

import java.util.Calendar;

final class OrderListAdapter extends BaseAdapter {
    final UPActivityOrderList activity;

    private OrderListAdapter(UPActivityOrderList activity) {
        this.activity = activity;
    }

    OrderListAdapter(UPActivityOrderList activity, byte dummy) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return this.activity.orders.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.activity.orders.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        // Two layouts: type 1 for month headers and type 0 for orders; getItemViewType keeps
        // recycled views within one layout, so the tag cast in getView matches.
        return 2;
    }

    // Month header rows carry the order id "-1"
    @Override
    public final int getItemViewType(int i) {
        return "-1".equals(((UPOrderInfo) getItem(i)).getOrderId()) ? 1 : 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        UPOrderInfo orderInfo = (UPOrderInfo) getItem(i);
        if ("-1".equals(orderInfo.getOrderId())) {
            UPTextView monthText;
            // Header rows keep the month text view itself as the tag rather than a holder.
            if (view == null) {
                view = View.inflate(this.activity, R.layout.cell_order_month, null);
                monthText = (UPTextView) view.findViewById(R.id.tv_order_month);
                view.setTag(monthText);
            } else {
                monthText = (UPTextView) view.getTag();
            }
            // Calendar field 2 is MONTH, counted from 0, hence the +1: in March get(2) is 2, so a
            // header with month 3 reads as the current month; other months show the number plus
            // the unit string.
            if (orderInfo.getMonth() == Calendar.getInstance().get(2) + 1) {
                monthText.setText(LocalStrings.getString("text_current_month"));
            } else {
                monthText.setText(orderInfo.getMonth() + LocalStrings.getString("unit_month"));
            }
        } else {
            OrderListHolder orderListHolder;
            if (view == null) {
                view = View.inflate(this.activity, R.layout.cell_order_list, null);
                orderListHolder = new OrderListHolder(this, (byte) 0);
                orderListHolder.image = (UPUrlImageView) view.findViewById(R.id.iv_order_icon);
                orderListHolder.detailText = (UPTextView) view.findViewById(R.id.tv_order_detail);
                orderListHolder.amountText = (UPTextView) view.findViewById(R.id.tv_order_amount);
                orderListHolder.timeText = (UPTextView) view.findViewById(R.id.tv_order_time);
                orderListHolder.statusText = (UPTextView) view.findViewById(R.id.tv_order_status);
                orderListHolder.divider = view.findViewById(R.id.view_divider);
                view.setTag(orderListHolder);
            } else {
                orderListHolder = (OrderListHolder) view.getTag();
            }
            orderListHolder.detailText.setText(orderInfo.getTitle());
            orderListHolder.amountText.setText(orderInfo.getStrAmount());
            orderListHolder.timeText.setText(orderInfo.getOrderFormatTime());
            // Order types missing from billIconMap, or mapped to an empty string, use the "OTHER"
            // entry; the result goes through dataEngine.getIconFullUrl before loading.
            String str = (String) this.activity.billIconMap.get(orderInfo.getOrderType());
            if (TextUtils.isEmpty(str)) {
                str = (String) this.activity.billIconMap.get("OTHER");
            }
            String iconUrl = this.activity.dataEngine.getIconFullUrl(str);
            orderListHolder.image.loadImage(iconUrl, R.drawable.ic_image_loading);
            // The status code is both mapped to a label through statusNameMap and tested directly
            // below.
            str = orderInfo.getOrderStatus();
            orderListHolder.statusText.setText((CharSequence) this.activity.statusNameMap.get(str));
            // Status "01" gets the not-paid background and color; every other status resets both,
            // which recycled rows need.
            if ("01".equals(str)) {
                view.setBackgroundResource(R.drawable.bg_order_cell_not_paid);
                orderListHolder.statusText.setTextColor(this.activity.getResources().getColor(R.color.order_not_paid));
            } else {
                view.setBackgroundResource(R.color.white);
                orderListHolder.statusText.setTextColor(this.activity.getResources().getColor(R.color.ltgray));
            }
            // A row followed by another row gets a divider indented by padding_30, hidden when the
            // next row is a month header; the last row gets a full-width visible divider. Setting
            // the margin on every bind overrides values left by recycling.
            if (i + 1 < this.activity.orders.size()) {
                ((RelativeLayout.LayoutParams) orderListHolder.divider.getLayoutParams()).leftMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.padding_30);
                orderListHolder.divider.setVisibility(1 == getItemViewType(i + 1) ? 8 : 0);
            } else {
                ((RelativeLayout.LayoutParams) orderListHolder.divider.getLayoutParams()).leftMargin = 0;
                orderListHolder.divider.setVisibility(0);
            }
        }
        return view;
    }
}
