package com.unionpay.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.utils.ResourceUtils;

/** One tab of a tab list: its text over the normal tab background; a click opens its filters. */
final class TabItem extends LinearLayout {
    final int index;
    final TextView textView;

    TabItem(UPTabListView owner, Context context, int index) {
        super(context);
        this.index = index;
        setGravity(Gravity.CENTER);
        // The background, text colour and click listener are read from the owner here, so the
        // owner must set them before it creates any tab.
        setBackgroundResource(owner.tabNormalBg);
        // The same padding is used on all four sides and is looked up by resource name.
        int padding = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setTextColor(owner.textColorNormal);
        textView.setSingleLine(true);
        addView(textView);
        setOnClickListener(owner.tabClickListener);
    }
}
