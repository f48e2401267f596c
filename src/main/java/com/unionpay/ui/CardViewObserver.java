/*
 * Forwards data-change notifications to a UPCardView: each onChanged logs and then calls
 * refreshCards, and invalidation is ignored.
 */
package com.unionpay.ui;

import android.database.DataSetObserver;
import android.util.Log;

/**
 * 
 * CardViewObserver class
 */
final class CardViewObserver extends DataSetObserver {
    final UPCardView cardView;

    CardViewObserver(UPCardView view) {
        cardView = view;
    }

    @Override
    public final void onChanged() {
        Log.e("UPCardView", "onChanged");
        cardView.refreshCards();
    }

    @Override
    public final void onInvalidated() {
    }

}
