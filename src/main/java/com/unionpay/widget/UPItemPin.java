package com.unionpay.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.unionpay.utils.IJniInterface;

import java.util.ArrayList;

/**
 * Card PIN field that takes digits only from its own shuffled keypad and shows one '*' per digit.
 * In input mode 0 each digit is kept encrypted on its own and getPin gives the PIN block; in any
 * other mode the native library keeps the digits and getPin gives "".
 */
public class UPItemPin extends UPItemTextInput {
    final ArrayList<String> pinDigits = new ArrayList<String>(6);
    KeyboardPopup keyboardPopup;
    int inputMode = 1;

    private final View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View key) {
            int id = key.getId();
            int length = getInputText().length();
            if (id == 10) {
                dismissKeyboardPopup();
            } else if (id == 20) {
                if (length > 0) {
                    if (inputMode == 0) {
                        pinDigits.remove(length - 1);
                    } else {
                        IJniInterface.deleteOnePwd();
                    }
                    setValue(getInputText().substring(0, length - 1));
                }
            } else if (length < 6) {
                if (length == 0) {
                    // a new entry: a PIN kept after resetInput goes
                    pinDigits.clear();
                    IJniInterface.clearPwd();
                }
                if (inputMode == 0) {
                    pinDigits.add(IJniInterface.encryptPwdOnce(Integer.toString(id)));
                } else {
                    IJniInterface.appendPwd(Integer.toString(id));
                }
                setValue(getInputText() + "*");
            }
        }
    };

    public UPItemPin(Context context, AttributeSet attrs) {
        this(context, attrs, null, null, null);
    }

    public UPItemPin(Context context, String label, String hint, String fieldName) {
        this(context, null, label, hint, fieldName);
    }

    public UPItemPin(Context context, AttributeSet attrs, String label, String hint, String fieldName) {
        super(context, attrs, label, hint, fieldName);
        setInputType(InputType.TYPE_NULL);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        setLongClickable(false);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        setFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    dismissKeyboardPopup();
                }
            }
        });
    }

    private void showKeyboard() {
        if (keyboardPopup == null || !keyboardPopup.isShowing()) {
            keyboardPopup = new KeyboardPopup(getContext(), keyClickListener, this);
            keyboardPopup.show(this);
        }
    }

    public final void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    public final int getInputMode() {
        return inputMode;
    }

    public final String getPin() {
        return inputMode == 0 ? IJniInterface.decryptPwd(pinDigits) : "";
    }

    /** Six digits are kept: in input mode 0 by the field, in any other mode in the native buffer. */
    @Override
    public final boolean isValid() {
        return 6 == (inputMode == 0 ? pinDigits.size() : IJniInterface.getPin().length());
    }

    @Override
    public Object getValue() {
        return getPin();
    }

    /** Closes the keypad; true when it was open. */
    public final boolean dismissKeyboardPopup() {
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            keyboardPopup.hide();
            return true;
        }
        return false;
    }

    /**
     * Resets the field (keypad closed, field empty) for the request that follows; the PIN stays
     * where it is kept, in native mode the native buffer that the request reads, until a new entry.
     */
    public final void resetInput() {
        dismissKeyboardPopup();
        setValue("");
    }

    /** Forgets the digits in both stores and empties the field. */
    public final void clear2() {
        pinDigits.clear();
        IJniInterface.clearPwd();
        setValue("");
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissKeyboardPopup();
        clear2();
        super.onDetachedFromWindow();
    }
}
