/*
 * Schedules, on every data change, a check 100 ms later that may request more months through
 * loadMoreMonths.
 */
package com.unionpay.activity.card;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;

final class CardDetailDataObserver extends DataSetObserver {

    final UPActivityCardDetail detail;

    CardDetailDataObserver(UPActivityCardDetail activity) {
        detail = activity;
    }

    @Override
    public void onChanged() {
        // new Handler() binds to the calling thread's Looper, so onChanged must run on a thread
        // that has one. super.onChanged() runs right away, before the delayed check reads the
        // adapter count, the pages value and the footer's expanded flag.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                detail.listView.getAdapter();
                if ((detail.adapter.getCount() < detail.listView.getLastVisiblePosition())
                        && (detail.detailState.pages != 0) && (detail.footerHolder.expanded)) {
                    detail.loadMoreMonths(detail.detailState);
                    detail.detailState.requested = true;
                }
            }
        }.sendEmptyMessageDelayed(0, 100);

        super.onChanged();
    }
}
