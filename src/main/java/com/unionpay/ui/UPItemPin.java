/*
 * Takes a PIN through a SecurityKeyboard popup instead of the system keyboard. Focusing the field
 * hides the soft input and posts handler message 0, which builds and shows a new popup. Digits
 * collect in pinDigits, and getPin decrypts them through UPMessageFactory only in input mode 0.
 * Listeners are registered in onAttachedToWindow and removed in onDetachedFromWindow, where the
 * popup, the pending message and the stored digits are also cleared.
 */
package com.unionpay.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;

public class UPItemPin extends UPItemTextInput implements Handler.Callback, View.OnFocusChangeListener, View.OnClickListener, KeyboardListener, InputWatcher {
    /**
     * Cleared together with UPMessageFactory.clearPwd in clear2 and on detach.
     */
    ArrayList<String> pinDigits = null;
    /**
     * Uses this item as its callback; message 0 means show the keyboard popup.
     */
    private Handler handler = null;
    private HideKeyboardReceiver keyboardReceiver = null;
    SecurityKeyboard keyboardPopup = null;
    /**
     * With the default 1, getPin returns an empty string; only 0 decrypts the digits.
     */
    int inputMode = 1;
    private OnClickListener keyClickListener = new PinClickListener(this);

    public UPItemPin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UPItemPin(Context context, String label, String value, String hint) {
        super(context, label, value, hint);
        init();
    }

    private void init() {
        	handler = new Handler(this);
        pinDigits = new ArrayList<String>(1);
        keyboardReceiver = new HideKeyboardReceiver(this);
        // TYPE_NULL keeps the system keyboard from taking input for this field.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFilters(new InputFilter[]{

        });
        // Disable long-click on the item.
        setLongClickable(false);
    }

    @Override
    public final void setError(boolean error) {
        // Padding is saved first because setBackgroundResource can replace it with the drawable's
        // own padding, and then restored.
        int paddingL = getPaddingLeft();
        int paddingR = getPaddingRight();
        int paddingT = getPaddingTop();
        int paddingB = getPaddingBottom();
        setBackgroundResource(0);
        if (error) {
            setBackgroundResource(ResourceUtils.getResourceId("bg_textbox_red", "drawable"));
        } else {
            setBackgroundResource(ResourceUtils.getResourceId("bg_textbox", "drawable"));
        }
        setPadding(paddingL, paddingT, paddingR, paddingB);
    }

    @Override
    public final boolean isValid() {
        // Valid only with exactly 6 characters shown; 5 gives false.
        return 6 == editText.getText().length();
    }

    @Override
    public final void scheduleKeyboard() {
        // Schedules the popup only if none is pending, none is showing and the item has focus,
        // after 300 ms.
        if (!handler.hasMessages(0) && (null == keyboardPopup || !keyboardPopup.isShowing()) && isFocused()) {
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    public final void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    @Override
    public final Object getResultValue() {
        return getPin();
    }

    public final String getPin() {
        String pin = "";
        if (inputMode == 0) {
            pin = UPMessageFactory.decryptPwd(pinDigits);
        }
        return pin;
    }

    public final int getInputMode() {
        return inputMode;
    }

    public final boolean dismissKeyboardPopup() {
        boolean retval = false;
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            keyboardPopup.dismiss();
            retval = true;
        }
        return retval;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (null != keyboardPopup && keyboardPopup.isShowing()) {
                    keyboardPopup.dismiss();
                }
                // A showing popup is dismissed before being replaced, so only one is shown at a
                // time; returning true marks the message handled.
                keyboardPopup = new SecurityKeyboard(getContext(), keyClickListener, this);
                keyboardPopup.show(this);
                break;
        }
        return true;
    }

    @Override
    public final void clear2() {
        pinDigits.clear();
        UPMessageFactory.clearPwd();
        editText.setText("");
        editText.setSelection("".length());
    }

    @Override
    protected void onAttachedToWindow() {
        // Each listener added here is removed in onDetachedFromWindow, so the two must stay
        // paired.
        super.onAttachedToWindow();
        keyboardReceiver.setListener(this);
        editText.addFocusChangeListener(this);
        editText.addClickListener(this);
        editText.addWatcher(this);
    }

    @Override
    public void onClick(View v) {
        // Reopens the popup on a click when the field is focused but no popup is showing or
        // pending.
        if (editText.hasFocus() && !handler.hasMessages(0) && (null == keyboardPopup || !keyboardPopup.isShowing())) {
            onFocusChange(this, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses and releases the popup, unregisters listeners and cancels any pending message
        // 0 so no popup is built after detach, then wipes the stored digits.
        dismissKeyboardPopup();
        if (null != keyboardPopup) {
            keyboardPopup.release();
            keyboardPopup = null;
        }
        keyboardReceiver.clearListener();
        editText.removeFocusChangeListener(this);
        editText.removeClickListener(this);
        editText.removeWatcher(this);
        handler.removeMessages(0);
        pinDigits.clear();
        UPMessageFactory.clearPwd();
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0, keyboardReceiver);
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessage(0);
            }
        } else {
            // Losing focus cancels a pending show and dismisses any visible popup.
            handler.removeMessages(0);
            if (null != keyboardPopup && keyboardPopup.isShowing()) {
                keyboardPopup.dismiss();
            }
        }
    }
}
