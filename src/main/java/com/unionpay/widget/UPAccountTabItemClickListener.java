/*
 * Handles a tap on a type option. It closes the tab view's popup and records the tapped view's
 * Integer tag as the choice for the tab's current index. It then forwards the tap to the tab
 * view's item listener, with the tag as position and the view id as id.
 */
package com.unionpay.widget;

import android.view.View;

/**
 * 类型选择项目单击事件
 */
final class UPAccountTabItemClickListener implements View.OnClickListener {
    final UPAccountTabView tabView;

    /**
     * 创建新实例
     * 
     * @param view 类型选择对象
     */
    UPAccountTabItemClickListener(UPAccountTabView view) {
        tabView = view;
    }

    @Override
    public final void onClick(View v) {
        // 关闭TabView的弹出窗口
        tabView.popupWindow.dismiss();

        tabView.selectedValues.put(tabView.currentIndex, (Integer) v.getTag());

        // 触发类型选择事件
        tabView.itemClickListener.onItemClick(null, v, (Integer) v.getTag(),
                v.getId());
    }
}
