/*
 * Loads more recommended apps when the list stops scrolling with its last position visible,
 * showing the footer spinner first, as a footer tap does.
 */
package com.unionpay.activity.mine.more;

import android.view.View;
import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final UPActivityRecommendApps activity;

	LoadMoreScrollListener(UPActivityRecommendApps activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否滚动到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// getCount includes the footer, so with 10 apps plus the footer the check is
				// position 10, the footer itself.
				activity.loadingText.setVisibility(View.GONE);
				activity.loadingBar.setVisibility(View.VISIBLE);
				activity.onCancel2();
			}
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
							   int visibleItemCount, int totalItemCount) {
	}
}
