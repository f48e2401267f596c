package com.unionpay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unionpay.utils.LocalStrings;

/**
 * SMS code field with its "get code" button: after a send the button counts 60 seconds down, and
 * the countdown listener hears its start and its end.
 */
public class UPItemSmsCode extends UPItemTextInput implements Handler.Callback {
    private final UPButton smsButton;
    private final Handler countdownHandler = new Handler(this);
    private SmsCountdownListener countdownListener;
    private boolean counting;
    private boolean sendEnabled = true;

    public UPItemSmsCode(Context context, AttributeSet attrs) {
        this(context, attrs, null, null, null);
    }

    public UPItemSmsCode(Context context, String label, String hint, String fieldName) {
        this(context, null, label, hint, fieldName);
    }

    public UPItemSmsCode(Context context, AttributeSet attrs, String label, String hint, String fieldName) {
        super(context, attrs, label, hint, fieldName);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setMaxLength(6);
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        smsButton = new UPButton(context);
        smsButton.applyStyle(26);
        smsButton.setText(LocalStrings.getString("btn_get_sms_code"));
        addView(smsButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setSmsClickListener(OnClickListener listener) {
        smsButton.setOnClickListener(listener);
    }

    public final void setCountdownListener(SmsCountdownListener listener) {
        countdownListener = listener;
    }

    /** The button takes clicks when enabled and no countdown runs. */
    public final void setSendEnabled(boolean enabled) {
        sendEnabled = enabled;
        smsButton.setEnabled(enabled && !counting);
    }

    public final String getSmsCode() {
        return getInputText();
    }

    @Override
    public final boolean isValid() {
        return 6 == getInputText().length();
    }

    public final void startCountdown() {
        counting = true;
        smsButton.setEnabled(false);
        if (countdownListener != null) {
            countdownListener.onCountdownStart();
        }
        countdownHandler.sendMessage(countdownHandler.obtainMessage(1, 60, 0));
    }

    /** Stops a countdown and gives the button back its text. */
    public final void resetButton() {
        countdownHandler.removeMessages(1);
        boolean wasCounting = counting;
        counting = false;
        smsButton.setText(LocalStrings.getString("btn_get_sms_code"));
        smsButton.setEnabled(sendEnabled);
        if (wasCounting && countdownListener != null) {
            countdownListener.onCountdownFinish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 <= 0) {
            resetButton();
        } else {
            smsButton.setText(String.format(LocalStrings.getString("btn_sms_code_cooldown"), msg.arg1));
            countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(1, msg.arg1 - 1, 0), 1000);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        countdownHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }
}
