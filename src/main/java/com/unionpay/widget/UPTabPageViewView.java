/*
 * A UPTabListView variant that uses a ViewPager as its container and PageTabItemView instances as
 * its tabs. Reselecting a tab does nothing. Selecting one records its index and reports it to the
 * tab listener.
 */
package com.unionpay.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.ViewGroup;

public class UPTabPageViewView extends UPTabListView {

    private ViewPager viewPager;
    private SparseIntArray pageIndexes = new SparseIntArray();

    public UPTabPageViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UPTabPageViewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final ViewGroup createLoadingContainer() {
        // The pager is also kept in viewPager, so it stays reachable after being handed back.
        viewPager = new ViewPager(getContext());
        return viewPager;
    }

    @Override
    protected final TabItemView createTab(int index) {
        return new PageTabItemView(this, getContext(), index);
    }

    @Override
    public final void reselectTab(int index) {

    }

    @Override
    public final void setTabText(int index, String text) {
        // Out-of-range indexes, including negative ones, are silently ignored rather than
        // throwing.
        if (index < 0 || tabs.size() <= index) {
            return;
        }

        tabs.get(index).titleView.setText(text);
    }

    @Override
    protected final void onTabSelected(TabItemView tab) {
        // selectedIndex is overwritten before the callback, so both arguments passed to onChanged
        // equal tab.index.
        selectedIndex = tab.index;
        if (tabListener != null) {
            tabListener.onChanged(selectedIndex, tab.index);
        }
    }
}
