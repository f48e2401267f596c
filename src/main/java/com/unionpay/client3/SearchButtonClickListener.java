package com.unionpay.client3;

import android.view.View;

/** Search: the words typed become the keyword and the first page of results is asked for (state 6). */
final class SearchButtonClickListener implements View.OnClickListener {
    private final UPActivityBenifitsSearch activity;

    SearchButtonClickListener(UPActivityBenifitsSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when buildKeyword gives false.
        if (activity.buildKeyword()) {
            activity.searched = true;
            activity.searchState = 6;
            // The input listener also keeps the button off in states 6, 8 and 10.
            activity.searchButton.setEnabled(false);
            activity.searchInput.hideKeyboard();
            activity.showLoadingIndicator();
            activity.requestSearchResults();
        }
    }
}
