/*
 * Holds a card-detail section's header, content and footer views, plus the expanded flag that the
 * data observer checks before loading more.
 */
package com.unionpay.activity.card;

import android.view.View;

final class CardDetailHolder {

    boolean expanded;
    View headerView;
    View contentView;
    View footerView;
    final UPActivityCardDetail detail;

    CardDetailHolder(UPActivityCardDetail activity) {
        detail = activity;
    }
}
