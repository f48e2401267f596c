package com.unionpay.client3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.data.OrderInfo;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;

/** The user's orders, under a header row for each month (yyyyMM of the order time). */
public class OrderListAdapter extends BaseAdapter {
    /** A header (month, no order) or an order row. */
    public static final class Entry {
        public final String month;
        public final OrderInfo order;

        Entry(String month, OrderInfo order) {
            this.month = month;
            this.order = order;
        }
    }

    private final Context context;
    private final ArrayList<Entry> entries = new ArrayList<Entry>();

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Orders should come sorted by time; a month that comes back after another month gets a second
     * header.
     */
    public final void setOrders(OrderInfo[] orders) {
        entries.clear();
        // null matches no month, so the first order always opens a header.
        String month = null;
        for (OrderInfo order : orders) {
            String time = order.getTime();
            // A null time, or one shorter than six characters, goes under a header with an empty
            // month; "20240315..." gives "202403".
            String orderMonth = time != null && time.length() >= 6 ? time.substring(0, 6) : "";
            if (!orderMonth.equals(month)) {
                month = orderMonth;
                entries.add(new Entry(month, null));
            }
            entries.add(new Entry(month, order));
        }
        notifyDataSetChanged();
    }

    public final Entry getEntry(int position) {
        return entries.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be tapped.
        return entries.get(position).order != null;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type follows isEnabled: 0 for orders, 1 for headers, so each kind is only
        // recycled as its own kind.
        return isEnabled(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry entry = entries.get(position);
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.up_two_text_item, parent, false);
        UPTextView left = (UPTextView) view.findViewById(R.id.item_left_text);
        UPTextView right = (UPTextView) view.findViewById(R.id.item_right_text);
        if (entry.order == null) {
            left.setText(entry.month);
            // Header rows show no amount.
            right.setText("");
        } else {
            left.setText(entry.order.getTitle() + " " + entry.order.getFormattedCardNum());
            right.setText(UPUtils.getFormatCurrency(entry.order.getAmount()));
        }
        return view;
    }
}
