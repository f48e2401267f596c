package com.unionpay.activity.mine;

import android.view.View;

/**
 * The back-home button ends the share the same way as the back key.
 */
final class UPActivityShare$2 implements View.OnClickListener {
    final UPActivityShare activity;

    UPActivityShare$2(UPActivityShare share) {
        this.activity = share;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finishShare();
    }
}
