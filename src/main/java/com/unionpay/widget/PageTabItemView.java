/*
 * Adapts TabItemView for page tabs: no arrow icon, a small gray title pinned to the top, a white
 * subtitle below it and a black background. Selection changes are ignored.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.TextUtils;

import com.unionpay.R;

final class PageTabItemView extends TabItemView {
    final UPTabPageViewView pageView;
    private UPTextView subtitleView;

    public PageTabItemView(UPTabPageViewView tabPageView, Context context, int index) {
        // The super constructor already runs the overridden setup hooks before pageView and
        // subtitleView are assigned, so those hooks must not touch either field.
        super(tabPageView, context, index);
        pageView = tabPageView;
        int height_18 = getResources().getDimensionPixelSize(R.dimen.font_size_18);

        subtitleView = new UPTextView(getContext());
        subtitleView.setTextColor(getContext().getResources().getColor(R.color.white));
        subtitleView.setTextSize(0, height_18);
        subtitleView.setSingleLine(true);
        subtitleView.setMaxEms(10);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        // Rules 9 and 3 align the subtitle to the parent's left edge and place it below titleView.
        layoutParams.addRule(9, -1);
        layoutParams.addRule(3, titleView.getId());
        addView(subtitleView, layoutParams);
    }

    protected final void setupIcon() {
        // no-op: page tab does not need arrow icon
    }

    protected final void setupTitle() {
        super.setupTitle();
        titleView.setTextColor(getContext().getResources().getColor(R.color.gray));
        titleView.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.font_size_12));
        titleView.setGravity(48);
        ((LayoutParams) titleView.getLayoutParams()).addRule(10, -1);
    }

    protected final void setupBackground() {
        setBackgroundColor(-16777216);
    }

    /**
     * Overriding also keeps the base version away from iconView, which stays null here because
     * setupIcon adds nothing.
     */
    public final void setSelected(boolean selected) {
        // no-op: page tab does not use selection state
    }
}
