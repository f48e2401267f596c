package com.unionpay.clientbase;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.ResourceUtils;

/**
 * The pages' message dialog: an optional title, a message or a view, and a positive and a negative
 * button (an empty label leaves a button out). Positive tells the confirm callback, negative the
 * cancel callback when there is one; either closes the dialog.
 */
final class MessageDialog extends Dialog {

    MessageDialog(Context context, CharSequence message) {
        // A single OK button and no callback, so the dialog only informs.
        this(context, null, message, LocalStrings.getString("btn_ok"), null, null);
    }

    MessageDialog(Context context, CharSequence title, CharSequence message, CharSequence positive,
            CharSequence negative, DialogConfirmCallback confirm) {
        // There is no cancel callback here, so the negative button only closes the dialog.
        this(context, title, textView(context, message), positive, negative, confirm, null);
    }

    MessageDialog(Context context, CharSequence title, View inner, CharSequence positive, CharSequence negative,
            final DialogConfirmCallback confirm, final DialogCancelCallback cancel) {
        super(context);
        // Must be called before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            root.addView(textView(context, title));
        }
        root.addView(inner);
        LinearLayout buttons = new LinearLayout(context);
        // The negative button is added first, so it sits left of the positive one; width 0 with
        // weight 1 gives each the same share of the row.
        if (!TextUtils.isEmpty(negative)) {
            buttons.addView(button(context, negative, 4, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (cancel != null) {
                        cancel.onCancel();
                    }
                }
            }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (!TextUtils.isEmpty(positive)) {
            buttons.addView(button(context, positive, 5, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (confirm != null) {
                        // -1 tells the callback that the positive button was chosen, not a list
                        // row.
                        confirm.onConfirm(-1);
                    }
                }
            }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
    }

    static UPTextView textView(Context context, CharSequence text) {
        UPTextView view = new UPTextView(context);
        // The padding and the text style are looked up by resource name when the view is made.
        int padding = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
        view.setPadding(padding, padding, padding, padding);
        view.setTextAppearance(context, ResourceUtils.getResourceId("UPText.Medium.Black", "style"));
        view.setText(text);
        return view;
    }

    static UPButton button(Context context, CharSequence text, int style, View.OnClickListener listener) {
        UPButton button = new UPButton(context);
        button.setStyleIndex(style);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
