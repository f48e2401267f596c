/*
 * Click handler that clears the owning no-card view's input and then reloads that view through its
 * static reload method.
 */
package com.unionpay.mobile.android.nocard.views;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final NoCardView owner;

    ReloadClickListener(NoCardView nocardview) {
        owner = nocardview;
    }

    @Override
    public final void onClick(View view) {
        owner.resetInput();
        NoCardView.reload(owner);
    }
}
