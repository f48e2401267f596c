/*
 * Shows a full-width dialog of option buttons along the bottom of the screen and sends each tap to
 * an AvatarActionListener. The caller supplies the labels of the first two buttons. onCreate
 * inflates the layout, styles every button and registers the dialog itself as their click handler.
 * onClick dismisses the dialog before calling the matching listener method, and a cancel by back
 * key or outside touch reaches the listener through the cancel listener set at the end of
 * onCreate.
 */
package com.unionpay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;

/**
 * Avatar Setting Action Dialog
 *
 */

public final class AvatarSettingDialog extends Dialog implements View.OnClickListener {
    AvatarActionListener listener;
    private String optionOneText;
    private String optionTwoText;
    /**
     * Read only in onCreate; while false, the scan button and scan_line keep whatever visibility
     * the layout gives them.
     */
    private boolean scanVisible = false;

    /**
     * The labels are only stored here; onCreate applies them to the buttons once the layout
     * exists.
     */
    public AvatarSettingDialog(Context context, final AvatarActionListener listener,
            String one, String two) {
        super(context, R.style.UPDialog_bottom);
        this.listener = listener;
        optionOneText = one;
        optionTwoText = two;
    }

    /**
     * Each branch dismisses first and then notifies, so the listener runs with the dialog already
     * closed; a null listener just closes it. dismiss() does not fire the OnCancelListener, so the
     * cancel button reports onCancel2 only once.
     */
    public final void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_one:
                dismiss();
                if (listener != null) {
                    listener.onOptionOne();
                }
                break;
            case R.id.btn_two:
                dismiss();
                if (listener != null) {
                    listener.onOptionTwo();
                }
                break;
            case R.id.btn_scan_photo:
                dismiss();
                if (listener != null) {
                    listener.onScanPhoto();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel2();
                }
                break;
            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_avarta_setting);

        // Width fills the screen and height wraps the buttons; together with the bottom gravity
        // below, this keeps the dialog on the lower edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);

        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        UPButton button = (UPButton) findViewById(R.id.btn_one);

        View scaner_view = findViewById(R.id.scan_line);

        button.setOnClickListener(this);
        button.setBackgroundResource(R.drawable.down_circle_border);
        button.setTextColor(getContext().getResources().getColor(R.color.ltblue));
        button.setText(optionOneText);

        UPButton button_scan = (UPButton) findViewById(R.id.btn_scan_photo);

        button_scan.setOnClickListener(this);
        button_scan.setBackgroundResource(R.drawable.down_circle_border);
        button_scan.setTextColor(getContext().getResources().getColor(R.color.ltblue));
        button_scan.setText(LocalStrings.getString("text_scan_photo"));

        // With the scan option shown, the first button swaps its down_circle_border for
        // rect_border.
        if (scanVisible) {
            button_scan.setVisibility(View.VISIBLE);
            button.setBackgroundResource(R.drawable.rect_border);
            scaner_view.setVisibility(View.VISIBLE);
        }

        button = (UPButton) findViewById(R.id.btn_two);
        button.setOnClickListener(this);
        button.setBackgroundResource(R.drawable.up_circle_border);
        button.setTextColor(getContext().getResources().getColor(R.color.ltblue));
        button.setText(optionTwoText);

        button = (UPButton) findViewById(R.id.btn_cancel);
        button.setOnClickListener(this);
        button.setBackgroundResource(R.drawable.circle_border);
        button.setTextColor(getContext().getResources().getColor(R.color.ltblue));

        // Back-key and outside-touch cancellation skip onClick, so this reports them to the
        // listener as onCancel2 as well.
        setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel2();
                }
            }
        });
    }
}
