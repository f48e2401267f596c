package com.unionpay.clientbase;

import android.view.View;

import com.unionpay.utils.ResourceUtils;

/** The title bar's buttons: the left one goes back, the right one is the page's own action (onRefresh). */
final class TitleBarClickListener implements View.OnClickListener {
    private final UPActivityBase activity;

    TitleBarClickListener(UPActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the left text button and the left image go back. The ids are looked up by name on
        // every click.
        if (id == ResourceUtils.getResourceId("btn_left", "id") || id == ResourceUtils.getResourceId("img_left", "id")) {
            activity.goBack();
        } else {
            // Any other view given this listener, such as the right button, runs onRefresh.
            activity.onRefresh();
        }
    }
}
