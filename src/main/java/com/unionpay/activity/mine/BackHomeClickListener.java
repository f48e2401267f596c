/*
 * Routes the share screen's back-home button through finishShare, so it leaves the same way as the
 * system back key.
 */
package com.unionpay.activity.mine;

import android.view.View;

final class BackHomeClickListener implements View.OnClickListener {
    final UPActivityShare activity;

    BackHomeClickListener(UPActivityShare share) {
        this.activity = share;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finishShare();
    }
}
