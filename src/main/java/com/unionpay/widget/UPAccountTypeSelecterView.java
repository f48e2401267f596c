package com.unionpay.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPAccountMccClasses;
import com.unionpay.utils.CardDataHolder;

/**
 * The bookkeeping type chooser: the expense or income types in pages of 16, shown over the page
 * and hidden again once a type is tapped.
 */
public class UPAccountTypeSelecterView extends FrameLayout {
    UPDataEngine dataEngine;
    private boolean expense = true;
    private AdapterView.OnItemClickListener typeClickListener;
    private final ViewPager pager;

    final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getItemAtPosition(position) != null && typeClickListener != null) {
                typeClickListener.onItemClick(parent, view, position, id);
            }
        }
    };

    public UPAccountTypeSelecterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Expense types (true) or income types (false). */
    public final void setExpenseType(boolean expense) {
        boolean changed = this.expense != expense;
        this.expense = expense;
        if (changed && pager.getAdapter() != null) {
            pager.setAdapter(new UPAccountTypePagerAdapter(this));
        }
    }

    public final void setOnTypeClickListener(AdapterView.OnItemClickListener listener) {
        typeClickListener = listener;
    }

    final UPAccountMccClasses[] getAccountTypes() {
        UPAccountMccClasses[] types = expense ? CardDataHolder.getInstance().getPrimaryMccClasses()
                : CardDataHolder.getInstance().getSecondaryMccClasses();
        return types == null ? new UPAccountMccClasses[0] : types;
    }

    /** Puts count types from offset into one page's adapter. */
    final void loadPage(UPAccountTypeAdapter adapter, int offset, int count) {
        UPAccountMccClasses[] types = getAccountTypes();
        for (int i = offset; i < offset + count && i < types.length; i++) {
            adapter.add(types[i]);
        }
    }

    public final void showSelector() {
        if (pager.getAdapter() == null) {
            pager.setAdapter(new UPAccountTypePagerAdapter(this));
        }
        setVisibility(View.VISIBLE);
    }

    public final void hideSelector() {
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        fade.setAnimationListener(new UPAccountTypeHideListener(this));
        startAnimation(fade);
    }
}
