package com.unionpay.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holder for history item view
 */
final class SearchHistoryHolder {
    /**
     * Fields are looked up once when a row is inflated, then reused through the row's tag.
     */
    public LinearLayout historyLayout;
    public TextView timeText;
    public TextView keyText;
}
