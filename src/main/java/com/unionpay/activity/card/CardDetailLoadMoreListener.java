/*
 * Loads further months of records when the list's last item becomes visible, but only while
 * detailState reports a nonzero page count and the footer is expanded. It then marks the shared
 * state as requested.
 */
package com.unionpay.activity.card;

final class CardDetailLoadMoreListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener {
    final UPActivityCardDetail activity;

    CardDetailLoadMoreListener(UPActivityCardDetail detail) {
        this.activity = detail;
    }

    // Requests the next page of records while more are available.
    @Override
    public final void onLastItemVisible() {
        if (this.activity.detailState.pages != 0 && this.activity.footerHolder.expanded) {
            this.activity.loadMoreMonths(this.activity.detailState);
            this.activity.detailState.requested = true;
        }
    }
}
