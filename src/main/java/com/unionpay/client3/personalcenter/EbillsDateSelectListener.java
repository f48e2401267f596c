package com.unionpay.client3.personalcenter;

import com.unionpay.ui.CategoryChangeListener;

/** Another month of e-bills: shown from what was fetched before, else fetched. */
final class EbillsDateSelectListener implements CategoryChangeListener {
    private final UPActivityEbills activity;

    EbillsDateSelectListener(UPActivityEbills activity) {
        this.activity = activity;
    }

    @Override
    public void onCategoryChanged(int index, String value) {
        activity.dateSelector.setSelectedIndex(index);
        // Months already fetched are kept by their selector value, so going back shows them with
        // no new request; other months go through loading.
        if (activity.billsByDate.containsKey(value)) {
            activity.bills = activity.billsByDate.get(value);
            activity.initTitleBar();
        } else {
            activity.initLoadingViews();
        }
    }
}
