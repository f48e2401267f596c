package com.unionpay.clientbase;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.unionpay.ui.UPTextView;

/** A dialog listing choices: a tap on one gives its index to the confirm callback; the button closes it. */
final class ListDialog extends Dialog {

    ListDialog(Context context, CharSequence title, String[] items, CharSequence negative,
            final DialogConfirmCallback confirm) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            root.addView(MessageDialog.textView(context, title));
        }
        for (int i = 0; i < items.length; i++) {
            // Copied to a final local so each row's listener keeps its own index.
            final int which = i;
            UPTextView row = MessageDialog.textView(context, items[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback runs, so whatever the callback shows
                    // is not closed with it.
                    dismiss();
                    confirm.onConfirm(which);
                }
            });
            root.addView(row);
        }
        // This button only closes the dialog; no cancel callback is told.
        root.addView(MessageDialog.button(context, negative, 8, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(root);
    }
}
