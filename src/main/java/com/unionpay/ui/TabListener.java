package com.unionpay.ui;

/** The page behind a tab list: its tabs, filters, rows and reloads. */
public interface TabListener {
    /** A tab's filter list was opened (its index) or closed (-1). */
    void onTabSelected(int tab);

    /** Returns the text the tab shows for the filter chosen. */
    String onFilterItemSelected(int tab, int item);

    /**
     * position counts data rows only, with headers already subtracted, from 0.
     */
    void onBenefitItemClick(int position);

    /** The list reached its end: the next page is wanted. */
    void onLoadMore();

    /** The failed list was tapped: the last request is to be made again. */
    void onReloadContent();

    /** The empty list was tapped: the list is to be loaded afresh. */
    void initLoadingViews();
}
