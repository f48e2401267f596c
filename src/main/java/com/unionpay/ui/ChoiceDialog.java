package com.unionpay.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.unionpay.utils.ResourceUtils;

/**
 * A dialog that lists options to choose one from; the chosen row is marked. Each row's tag holds its
 * index, and a click on a row goes to the listener given.
 */
public class ChoiceDialog extends Dialog {

    public ChoiceDialog(Context context, CharSequence title, CardItem[] items, int selected,
            View.OnClickListener listener) {
        super(context);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        UPTextView titleView = new UPTextView(context);
        titleView.setTextAppearance(context, ResourceUtils.getResourceId("UPText.Medium.Black", "style"));
        titleView.setText(title);
        titleView.setPadding(padding, padding, padding, padding);
        rows.addView(titleView);
        for (int i = 0; i < items.length; i++) {
            UPTextView row = new UPTextView(context);
            // A selected index outside the items highlights no row.
            row.setTextAppearance(context, ResourceUtils.getResourceId(
                    i == selected ? "UPText.Medium.LtBlue" : "UPText.Medium.Black", "style"));
            row.setText(TextUtils.isEmpty(items[i].text) ? items[i].label : items[i].text);
            row.setPadding(padding, padding, padding, padding);
            // The index is boxed so the listener can read it back with getTag. The dialog does not
            // dismiss itself; the listener must.
            row.setTag(Integer.valueOf(i));
            row.setOnClickListener(listener);
            rows.addView(row);
        }
        // A ScrollView takes one child, hence the LinearLayout around the rows; long lists scroll.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        setContentView(scroll);
    }
}
