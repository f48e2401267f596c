/*
 * Click handler that closes the owning view's input panel and soft keyboard, logs an open-protocol
 * event, then shows the user protocol page.
 */
package com.unionpay.mobile.android.nocard.views;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class UserProtocolClickListener implements View.OnClickListener {
    final NoCardView owner;

    UserProtocolClickListener(NoCardView nocardview) {
        owner = nocardview;
    }

    @Override
    public final void onClick(View view) {
        // The keyboard is hidden with the owner's window token and no flags.
        owner.inputPanel.dismiss();
        ((InputMethodManager) owner.context.getSystemService("input_method")).hideSoftInputFromWindow(owner.getWindowToken(), 0);
        // record that the user protocol was opened
        NoCardView.trackEvent(owner.context, owner.eventPrefix + "_open_user_protocol");
        // Title and URL are read from the owner's userProtocol at click time.
        owner.showUserProtocol(owner.userProtocol.getTitle(), owner.userProtocol.getUrl());
    }
}
