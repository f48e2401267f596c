package com.unionpay.ui;

import android.view.View;

/** Row clicks of a tab group: the row's tag holds its index. */
final class TabGroupClickListener implements View.OnClickListener {
    private final UPTabGroup owner;

    TabGroupClickListener(UPTabGroup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            // The row's tag must hold its Integer index; a missing tag fails on unboxing.
            owner.listener.onTabClicked((Integer) v.getTag());
        }
    }
}
