package com.unionpay.ui;

import android.view.View;
import android.view.animation.Animation;

/** The filter panel has folded up: it is hidden. */
final class CollapseAnimationListener implements Animation.AnimationListener {
    private final UPTabListView owner;

    CollapseAnimationListener(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hidden at the end rather than the start, so the fold stays visible while it plays. GONE
        // also frees the panel's space.
        owner.filterPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
