package com.unionpay.client3;

import com.unionpay.ui.InputListener;

/** Search is possible while the keyword field holds text and no search is running. */
final class SearchInputChangeListener implements InputListener {
    private final UPActivityBenifitsSearch activity;

    SearchInputChangeListener(UPActivityBenifitsSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(String text) {
        int state = activity.searchState;
        // Blank or spaces-only text keeps the button off, as do states 6, 8 and 10.
        activity.searchButton.setEnabled(text.trim().length() > 0 && state != 6 && state != 8 && state != 10);
    }
}
