/*
 * Sets the type selector to GONE once its hide animation ends. The view stays on screen while the
 * animation plays and takes no layout space afterwards.
 */
package com.unionpay.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * 分类选择视图隐藏动画监听
 */
final class UPAccountTypeHideListener implements
        Animation.AnimationListener {
    final UPAccountTypeSelecterView selecterView;

    /**
     * 创建新实例
     * 
     * @param view 类型选择视图
     */
    UPAccountTypeHideListener(UPAccountTypeSelecterView view) {
        selecterView = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // 动画播放结束后将视图设为不可见
        selecterView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
