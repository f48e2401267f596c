package com.unionpay.client3.tsm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.UPUtils;

import java.io.UnsupportedEncodingException;

/**
 * The SE card's transaction records as the card logs them: merchant name (hex of GBK bytes, padded
 * with zeros), time (yyMMddHHmmss), amount in fen and type (9C: "60" a load, else a purchase).
 */
final class TransRecordsAdapter extends BaseAdapter {
    private final UPActivityTransRecords activity;

    TransRecordsAdapter(UPActivityTransRecords activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null record array shows an empty list instead of failing.
        return activity.transRecords == null ? 0 : activity.transRecords.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.transRecords[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.up_two_text_item, parent, false);
        AbsPBOCManager.CardTransRecord record = activity.transRecords[position];
        ((UPTextView) view.findViewById(R.id.item_left_text)).setText(merchant(record.getMerchantName())
                + "\n" + time(record.getTransTime()));
        // Only type "60" is a load and gets a plus sign; any other type, null included, is shown
        // as a purchase with a minus.
        String sign = "60".equals(record.getTransType()) ? "+" : "-";
        ((UPTextView) view.findViewById(R.id.item_right_text)).setText(sign + UPUtils.balanceFormat(record.getTransAmount()));
        return view;
    }

    static String merchant(String hex) {
        if (hex == null) {
            return "";
        }
        // An odd trailing hex digit is dropped: "41424" gives two bytes.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        int n = 0;
        for (int i = 0; i < len; i++) {
            int b = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            // The first zero byte ends the name, so the zero padding is never decoded and n counts
            // only the real bytes.
            if (b == 0) {
                break;
            }
            bytes[n++] = (byte) b;
        }
        try {
            return new String(bytes, 0, n, "GBK").trim();
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, 0, n).trim();
        }
    }

    static String time(String t) {
        // A null time shows as empty, and one shorter than yyMMddHHmm is shown as given.
        if (t == null || t.length() < 12) {
            return t == null ? "" : t;
        }
        // The year is taken to be 20yy and the seconds are dropped: "240315143005" becomes
        // "2024-03-15 14:30".
        return "20" + t.substring(0, 2) + "-" + t.substring(2, 4) + "-" + t.substring(4, 6) + " "
                + t.substring(6, 8) + ":" + t.substring(8, 10);
    }
}
