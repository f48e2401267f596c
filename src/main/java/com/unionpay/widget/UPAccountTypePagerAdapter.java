/*
 * Supplies the pages of the type selector. Each page is a translucent black layer with a white
 * four-column grid at its bottom, holding up to 16 types. A page is built once, filled through the
 * selector's loadPage with its offset and count, and cached. Later requests for the same position
 * re-add the cached view, which destroyItem only detached from the container.
 */
package com.unionpay.widget;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.unionpay.R;

import java.util.ArrayList;

/**
 * 分类选择器页面适配器
 */
final class UPAccountTypePagerAdapter extends PagerAdapter {
    final UPAccountTypeSelecterView selecterView;
    private ArrayList<View> pages;

    /**
     * 创建新实例
     * 
     * @param view 类型选择器
     */
    UPAccountTypePagerAdapter(UPAccountTypeSelecterView view) {
        selecterView = view;
        pages = new ArrayList<View>();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Integer division plus one: 20 types give 20 / 16 + 1 = 2 pages, and 32 give 3, the last
     * holding 32 % 16 = 0 types.
     */
    @Override
    public final int getCount() {
        /** Page count, each page holds 16 types */
        return selecterView.getAccountTypes().length / 16 + 1;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View page = null;
        // The cache follows creation order, so a position matches its list index only when pages
        // are first built in ascending order.
        if (pages.size() <= position) {
            RelativeLayout rlayout = new RelativeLayout(selecterView.getContext());
            rlayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            rlayout.setBackgroundColor(Color.argb(180, 0, 0, 0));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            GridView grid = new GridView(selecterView.getContext());
            grid.setId(grid.hashCode());
            grid.setBackgroundColor(selecterView.getResources().getColor(R.color.white));
            // Tags the grid with its page index; every page shares the selector's item click
            // listener.
            grid.setTag(position);
            grid.setOnItemClickListener(selecterView.itemClickListener);
            UPAccountTypeAdapter adapter = new UPAccountTypeAdapter(selecterView,
                    selecterView.getContext());
            grid.setAdapter(adapter);
            grid.setNumColumns(4);

            // Full pages get 16, and a page beyond them gets the remainder. With 20 types, page 0
            // gets 16 from offset 0 and page 1 gets 20 % 16 = 4 from offset 16.
            int count = selecterView.getAccountTypes().length >= 16 * (position + 1) ? 16
                    : selecterView.getAccountTypes().length % 16;
            selecterView.loadPage(adapter, 16 * position, count);
            rlayout.addView(grid, lp);
            pages.add(rlayout);
            container.addView(rlayout);
            page = rlayout;
        } else {
            page = pages.get(position);
            container.addView(page);
        }
        return page;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
