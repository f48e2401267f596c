package com.unionpay.mpay.views;

import android.content.Context;

/**
 * Base of the pay plug-in's list pages (none is in the project): a tapped item hands its value to
 * onItemClick, the refresh button clears the selection and reloads the list.
 */
abstract class ItemListView extends BaseView {

    ItemListView(Context context) {
        super(context);
    }

    abstract void onItemClick(String value);

    abstract void clearSelection();

    /**
     * The refresh button calls this after clearSelection.
     */
    abstract void refresh();
}
