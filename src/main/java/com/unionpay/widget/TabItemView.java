/*
 * Builds a RelativeLayout tab cell whose background, text color and size, arrow drawables and
 * click listener come from the owning UPTabListView. The constructor runs setupBackground,
 * padding, setupIcon and setupTitle in that order. Subclasses override these hooks, so the hooks
 * run before any subclass field is assigned. setSelected swaps background, text color and arrow
 * between the owner's normal and alternate values.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.R;

public class TabItemView extends RelativeLayout {
    protected ImageView iconView;
    final UPTabListView owner;
    protected int index;
    protected boolean selected;
    protected UPTextView titleView;

    int paddingVertical;
    int paddingHorizontal;

    public TabItemView(UPTabListView colorTabView, Context context, int index) {
        super(context);
        owner = colorTabView;
        this.index = index;
        setupBackground();
        this.paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.padding_15);
        this.paddingVertical = getResources().getDimensionPixelSize(R.dimen.padding_20);
        setPadding(this.paddingHorizontal, this.paddingVertical, this.paddingHorizontal, this.paddingVertical);
        setupIcon();
        setupTitle();
        setOnClickListener(owner.tabClickListener);
    }

    protected void setupBackground() {
        setBackgroundDrawable(owner.tabBackground);
        setGravity(16);
    }

    protected void setupIcon() {
        iconView = new ImageView(owner.context);
        // The ID is derived from hashCode so that titleView can be positioned relative to the
        // icon.
        iconView.setId(iconView.hashCode());
        iconView.setImageDrawable(owner.arrowDownDrawable);
        LayoutParams iconParams = new LayoutParams(-2, -2);
        // Rules 11 and 15 align the icon to the parent's right edge and center it vertically.
        iconParams.addRule(11, -1);
        iconParams.addRule(15, -1);
        addView(iconView, iconParams);
    }

    protected void setupTitle() {
        titleView = new UPTextView(owner.context);
        titleView.setTextColor(owner.tabTextColor);
        titleView.setTextSize(0, owner.tabTextSize);
        titleView.setId(titleView.hashCode());
        titleView.setSingleLine(true);
        titleView.setMaxEms(4);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(-2, -2);
        textParams.addRule(9, -1);
        textParams.addRule(15, -1);
        // Places the title left of the icon (rule 0) only when setupIcon created one, which is why
        // setupIcon must run before setupTitle.
        if (iconView != null) {
            textParams.addRule(0, iconView.getId());
        }
        addView(titleView, textParams);
    }

    public void setSelected(boolean selected) {
        boolean changed;
        if (this.selected != selected) {
            changed = true;
        } else {
            changed = false;
        }

        if (changed) {
            this.selected = selected;
            setBackgroundDrawable(selected ? owner.tabBackgroundAlt : owner.tabBackground);
            titleView.setTextColor(selected ? owner.highlightColor : owner.tabTextColor);
            // iconView is used here without a check, so a subclass that skips setupIcon must also
            // override setSelected.
            iconView.setImageDrawable(selected ? owner.arrowUpDrawable : owner.arrowDownDrawable);
            // Padding is reapplied because setting a background drawable can replace the view's
            // padding with the drawable's own.
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        }
    }
}
