package com.unionpay.client3;

import android.view.View;
import android.widget.AdapterView;

import com.unionpay.utils.LocalStrings;

/** A long press on a saved benefit asks whether to remove it (the dialog's code is its position). */
final class CollectionLongClickListener implements AdapterView.OnItemLongClickListener {
    private final UPActivityMyCollection activity;

    CollectionLongClickListener(UPActivityMyCollection activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the press unconsumed, so it may still act as an ordinary click.
        if (position >= activity.items.length) {
            return false;
        }
        // The position is the dialog's code, so the answer knows which item to remove.
        activity.showRemoveDialog(position, LocalStrings.getString("msg_remove_collection"),
                LocalStrings.getString("btn_ok"), LocalStrings.getString("btn_cancel"));
        return true;
    }
}
