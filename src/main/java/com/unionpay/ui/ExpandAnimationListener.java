package com.unionpay.ui;

import android.view.animation.Animation;

/** The filter panel has dropped down: the tabs take taps again. */
final class ExpandAnimationListener implements Animation.AnimationListener {
    private final UPTabListView owner;

    ExpandAnimationListener(UPTabListView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Tabs ignore taps while the panel moves, so a second tap cannot toggle it halfway. They
        // are enabled again only when the animation ends.
        owner.setTabsClickable(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.setTabsClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
