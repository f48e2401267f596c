package com.unionpay.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The list of a tab list: asks its listener for the next page when scrolled to the end while more
 * pages exist, and shows the time of the last refresh in its footer.
 */
public class UPPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private LoadMoreListener loadMoreListener;
    private final TextView footer;
    private boolean hasMore;
    private boolean loading;

    public UPPullToRefreshListView(Context context) {
        super(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // The footer is not selectable, and it counts in the list's total, so its coming into view
        // is what triggers a load.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public final void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setRefreshText(CharSequence text) {
        footer.setText(text);
    }

    public final void onRefreshComplete() {
        // This must be called after every load, even a failed one; until then the list asks for no
        // more pages.
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // visible > 0 skips calls made before layout, when 0 + 0 >= 0 would otherwise trigger a
        // load.
        if (hasMore && !loading && loadMoreListener != null && visible > 0 && first + visible >= total) {
            // The flag is set before the call, so scrolling during the load does not ask again.
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
