/*
 * Switches the card-detail screen between layouts when a segment tab is selected, using the tab's
 * Integer tag. Tags 1, 2 and 3 move headerView from noListLayout back into headerContainer and
 * show the list; 2 also attaches the main adapter and 3 attaches creditAdapter. Tag 4 moves
 * headerView into noListLayout and hides the list. Reselecting the current index does nothing, and
 * a non-Integer tag only records the index.
 */
package com.unionpay.activity.card;

import android.view.View;

import com.unionpay.widget.OnIndexSelectedListener;

final class CardDetailTabListener implements OnIndexSelectedListener {

    final UPActivityCardDetail detail;

    CardDetailTabListener(UPActivityCardDetail activity) {
        detail = activity;
    }

    @Override
    public void onIndexSelected(int index) {
        if (detail.segmentType != index) {
            detail.segmentType = index;
            Object tag = detail.segmentTab.getTabTag(detail.segmentType);
            if (tag instanceof Integer) {
                switch ((Integer) tag) {
                case 1:
                    // headerView is removed from its current parent before being added elsewhere,
                    // because an Android view that already has a parent cannot be added to
                    // another. The parent check skips the move when the header is already in
                    // place, and a detached header would throw NullPointerException here.
                    if (detail.headerView.getParent().equals(detail.noListLayout)) {
                        detail.noListLayout.removeView(detail.headerView);
                        detail.headerContainer.addView(detail.headerView);
                        detail.noListLayout.setVisibility(View.GONE);
                        detail.listView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (detail.headerView.getParent().equals(detail.noListLayout)) {
                        detail.noListLayout.removeView(detail.headerView);
                        // Tab 1 appends the header, while tabs 2 and 3 insert it at index 0 so it
                        // comes first in headerContainer.
                        detail.headerContainer.addView(detail.headerView, 0);
                        detail.noListLayout.setVisibility(View.GONE);
                        detail.listView.setVisibility(View.VISIBLE);
                    }
                    detail.listView.setAdapter(detail.adapter);
                    // More months are requested only while page is below 12. Once page reaches 12,
                    // switching to this tab no longer triggers a load.
                    if (detail.detailState.page < 12) {
                        detail.loadMoreMonths(detail.detailState);
                    }
                    break;
                case 3:
                    if (detail.headerView.getParent().equals(detail.noListLayout)) {
                        detail.noListLayout.removeView(detail.headerView);
                        detail.headerContainer.addView(detail.headerView, 0);
                        detail.noListLayout.setVisibility(View.GONE);
                        detail.listView.setVisibility(View.VISIBLE);
                    }
                    detail.hideLoadMore();
                    detail.listView.setAdapter(detail.creditAdapter);
                    break;
                case 4:
                    if (detail.headerView.getParent().equals(detail.headerContainer)) {
                        detail.headerContainer.removeView(detail.headerView);
                        detail.noListLayout.addView(detail.headerView, 0);
                        detail.noListLayout.setVisibility(View.VISIBLE);
                        detail.listView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }
}
