/*
 * Paging state for loading transaction months. It starts at page 1, with zero pages, zero counts
 * and no request made.
 */
package com.unionpay.activity.card;

final class CardDetailState {

    int page;
    int pages;
    int lastPage;
    int loadedCount;
    int pendingCount;
    boolean requested;
    final UPActivityCardDetail detail;

    CardDetailState(UPActivityCardDetail activity) {
        detail = activity;
        page = 1;
        pages = 0;
        lastPage = 0;
        loadedCount = 0;
        pendingCount = 0;
        requested = false;
    }
}
