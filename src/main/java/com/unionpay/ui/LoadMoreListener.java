package com.unionpay.ui;

/** Told when a list has been scrolled to its last row. */
public interface LoadMoreListener {
    /**
     * Called at most once per load. The list asks again only after onRefreshComplete.
     */
    void onLoadMore();
}
