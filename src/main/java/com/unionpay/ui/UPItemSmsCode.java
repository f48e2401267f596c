/*
 * Lays out an SMS-code field with a get-code button on its right, and drives the button through
 * handler messages. Message 3 disables the button and starts a 60-second countdown. Message 1
 * ticks once a second, and message 2 restores the button and cancels pending ticks. startCountdown
 * and resetButton only post these messages, so all button changes run in handleMessage. The code
 * is valid when its trimmed text has exactly 6 characters.
 */
package com.unionpay.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.LocalStrings;

public class UPItemSmsCode extends UPItemTextInput implements Handler.Callback {
    private Context context;
    /**
     * Style 0 builds a UPButton; style 1 builds a UPTextView whose text appearance switches
     * between light blue and gray with its enabled state.
     */
    private int buttonStyle;
    private UPTextView smsButton;
    private Handler countdownHandler;
    /**
     * Stored by setSmsClickListener; the button itself is wired to smsButtonClickListener.
     */
    View.OnClickListener smsClickListener;
    private View.OnClickListener smsButtonClickListener = new SmsClickListener(this);

    public UPItemSmsCode(Context context) {
        this(context, null, null, null, null, 0);
    }

    public UPItemSmsCode(final Context context, AttributeSet attrs) {
        this(context, attrs, null, null, null, 0);
    }

    public UPItemSmsCode(Context context, String value, int style) {
        this(context, null, null, value, null, style);
    }

    public UPItemSmsCode(Context context, String label, String value, String hint) {
        this(context, null, label, value, hint, 0);
    }

    public UPItemSmsCode(Context context, AttributeSet attrs, String label, String value, String hint, int style) {
        super(context, attrs, label, value, hint, false);
        this.context = context;
        buttonStyle = style;
        countdownHandler = new Handler(this);
        setOrientation(LinearLayout.HORIZONTAL);
        // The base edit text is removed; a new UPEditText is built below, and the filters and
        // input listener are applied to it.
        removeView(editText);

        int padding = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_30", "dimen"));
        int margin = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
        RelativeLayout rl = new RelativeLayout(context);

        if (style == 0) {
            smsButton = new UPButton(context);
            ((UPButton) smsButton).setStyleIndex(1);
            smsButton.setTextAppearance(context, ResourceUtils.getResourceId("UPText.Black","style"));
        } else if (1 == style) {
            smsButton = new UPTextView(context);
            smsButton.setSingleLine(true);
            smsButton.setTextAppearance(context,ResourceUtils.getResourceId("UPText.Medium.LtBlue","style"));

        }
        // The id lets the edit text's LEFT_OF rule refer to the button.
        smsButton.setId(smsButton.hashCode());
        smsButton.setText(LocalStrings.getString("btn_get_sms_code"));
        smsButton.setOnClickListener(smsButtonClickListener);
        smsButton.setPadding(margin, padding, margin, padding);
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(margin, 0, 0, 0);
        ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ll.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl.addView(smsButton, ll);

        editText = new UPEditText(context);
        editText.setId(editText.hashCode());
        editText.applyTextStyle(context,ResourceUtils.getResourceId("UPEdit.Medium.Black","style"));
        editText.setPadding(margin, margin, margin, margin);
        // The value argument is used as the edit text's hint.
        editText.setHint(value);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{

        });

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The edit text starts at the left edge and ends where the button begins.
        rp.addRule(RelativeLayout.LEFT_OF, smsButton.getId());
        rl.addView(editText, rp);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        addView(rl, layoutParams);
        editText.addInputListener(watcher);
    }

    public final void setEditPadding(int left, int top, int right, int bottom) {
        editText.setPadding(left, top, right, bottom);
    }

    public final void setSmsClickListener(View.OnClickListener listener) {
        smsClickListener = listener;
    }

    @Override
    public final void setError(boolean error) {
        // Padding is saved and restored around the background change because a drawable background
        // can replace it.
        int paddingL = editText.getPaddingLeft();
        int paddingR = editText.getPaddingRight();
        int paddingT = editText.getPaddingTop();
        int paddingB = editText.getPaddingBottom();
        editText.setBackgroundResource(0);
        if (error) {
            editText.setBackgroundResource(ResourceUtils.getResourceId("bg_textbox_red", "drawable"));
        } else {
            editText.setBackgroundResource(ResourceUtils.getResourceId("bg_textbox", "drawable"));
        }
        editText.setPadding(paddingL, paddingT, paddingR, paddingB);
        showError();
    }

    @Override
    public final boolean isValid() {
        return 6 == editText.getTrimmedText().length();
    }

    public final void setEditBackground(int resId) {
        editText.setBackgroundResource(resId);
        editText.setPadding(0, 0, 0, 0);
        setPadding(0, 0, 0, 0);
    }

    public final void resetButton() {
        countdownHandler.sendEmptyMessage(2);
    }

    public final void startCountdown() {
        countdownHandler.sendEmptyMessage(3);
    }

    public final void clearButtonPadding() {
        smsButton.setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // arg1 is the number of seconds to display. Start shows 60 and sends 59 after one
                // second; each tick shows its value and sends the next one a second later. The
                // tick showing 1 sends reset instead, so the button re-enables about 60 seconds
                // after start.
                int s = msg.arg1;
                smsButton.setText(String.format(LocalStrings.getString("btn_sms_code_cooldown"), s));
                s--;
                if (0 == s) {
                    countdownHandler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    Message message = Message.obtain();
                    message.arg1 = s;
                    message.what = 1;
                    countdownHandler.sendMessageDelayed(message, 1000);
                }
                break;
            }
            case 2:
                smsButton.setEnabled(true);
                if (1 == buttonStyle) {
                    smsButton.setTextAppearance(context,ResourceUtils.getResourceId("UPText.Medium.LtBlue","style"));
                }
                smsButton.setText(LocalStrings.getString("btn_get_sms_code"));
                // Removing pending ticks and resets lets resetButton stop a countdown already in
                // progress.
                countdownHandler.removeMessages(1);
                countdownHandler.removeMessages(2);
                break;
            case 3: {
                smsButton.setEnabled(false);
                if (1 == buttonStyle) {
                    smsButton.setTextAppearance(context,ResourceUtils.getResourceId("UPText.Medium.Gray","style"));
                }
                int second = 60;
                smsButton.setText(String.format(LocalStrings.getString("btn_sms_code_cooldown"), second));
                Message message = Message.obtain();
                message.arg1 = second - 1;
                message.what = 1;
                countdownHandler.sendMessageDelayed(message, 1000);
                break;
            }
        }

        // Returning false lets the Handler run its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels all three message kinds so no delayed tick or reset touches the button after
        // detach.
        countdownHandler.removeMessages(3);
        countdownHandler.removeMessages(1);
        countdownHandler.removeMessages(2);
        super.onDetachedFromWindow();
    }
}
