package com.unionpay.activity.mine;

import com.unionpay.widget.Refreshable;

/**
 * Asks the transaction records page for the next page when the list shows its "more" row.
 */
final class RecordListListener implements Refreshable {
    final UPActivityMyTransRecord activity;

    RecordListListener(UPActivityMyTransRecord activity, byte dummy) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        // Refreshable's cancel callback is where the next page is asked for; it only forwards.
        activity.onCancel2();
    }
}
