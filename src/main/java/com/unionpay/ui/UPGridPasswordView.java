/*
 * Shows a fixed number of equal boxes, each holding one masked character, and keeps the entered
 * characters in passwordChars, one slot per box. Only the first box is an editable field. Typing
 * there goes through a TextWatcher that moves each new character into the first empty slot and
 * resets the field to the first character. Deletes arrive through a DeleteKeyCallback that clears
 * the last filled slot. getPassword joins the slots, setPassword fills them from a string, and the
 * slots are saved and restored with the instance state.
 */
package com.unionpay.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.StyleableIds;

public class UPGridPasswordView extends LinearLayout implements IUPPasswordView {

    /**
     * Border drawn behind all boxes: a GradientDrawable filled with fillColor and outlined with
     * strokeWidth and strokeColor.
     */
    private Drawable borderDrawable;
    private Drawable dividerBackground;
    private ColorStateList textColor;
    /**
     * Text size in sp. It stays 16 unless the styled attribute gives a pixel size, which the
     * constructor converts.
     */
    private int textSizeSp = 16;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    /**
     * One entry per box, left to right. Each entry is a one-character string, or null when the box
     * is empty.
     */
    String[] passwordChars;
    int passwordLength;
    private String maskChar;
    /**
     * Picks the input type in styleDigitView. 0, and any value other than 1 to 3, gives a numeric
     * password.
     */
    private int inputMode;

    /**
     * Box views in order. Index 0 is inputEdit itself; the rest are plain TextViews that only
     * display.
     */
    TextView[] digitViews;

    private PasswordTransformationMethod transformation;
    UPImeDelBugFixedEditText inputEdit;

    /**
     * Makes the field focusable again before requesting focus, then asks the input method to show
     * the soft keyboard for it.
     */
    private OnClickListener clickListener = new OnClickListener() {
        public final void onClick(View view) {
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            ((InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    };

    public UPGridPasswordView(Context context) {
        this(context, null);
    }

    public UPGridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPGridPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index into StyleableIds.attrIdsH, so the indices below must
        // follow that array's order.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.attrIdsH, defStyle,
                0);
        textColor = array.getColorStateList(0);
        if (textColor == null)
            textColor = ColorStateList.valueOf(getResources().getColor(android.R.color.primary_text_light));
        // A pixel size is turned back into sp by dividing by scaledDensity and rounding: 48 px at
        // scaledDensity 3.0 gives (int)(16 + 0.5) = 16.
        int textSizePx = array.getDimensionPixelSize(1, -1);
        if (textSizePx != -1) {
            this.textSizeSp = (int) ((textSizePx / context.getResources().getDisplayMetrics().scaledDensity) + 0.5F);
        }
        // The default width is 1 dp rounded to pixels, e.g. density 2.0 gives (int)(2 + 0.5) = 2
        // px. The same width is used for the divider views.
        this.strokeWidth = (int) array.getDimension(4, (int) ((getContext().getResources()
                .getDisplayMetrics().density * 1) + 0.5));
        this.strokeColor = array.getColor(2, 0xAA888888);
        this.fillColor = array.getColor(3, 0xFFFFFFFF);
        this.dividerBackground = array.getDrawable(2);
        if (this.dividerBackground == null)
            this.dividerBackground = new ColorDrawable(this.strokeColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        this.borderDrawable = gradientDrawable;
        // Number of boxes, 6 by default. It sizes passwordChars and digitViews below.
        this.passwordLength = array.getInt(5, 6);
        this.maskChar = array.getString(6);
        if (TextUtils.isEmpty(maskChar)) {
            this.maskChar = "●";
        }
        this.inputMode = array.getInt(7, 0);
        array.recycle();
        this.passwordChars = new String[passwordLength];
        this.digitViews = new TextView[passwordLength];
        // Calls the superclass directly, because this class's own background setters ignore their
        // arguments.
        super.setBackgroundDrawable(borderDrawable);
        setShowDividers(SHOW_DIVIDER_NONE);
        setOrientation(HORIZONTAL);
        // One transformation is shared by all boxes, so each box shows maskChar in place of its
        // text.
        this.transformation = new MaskedPasswordTransformation(this.maskChar);
        initViews(context);
    }

    /**
     * Joins the non-null slots in order and skips empty ones. ["1", null, "3"] gives "13", and
     * all-empty slots give "".
     */
    final String getPassword() {
        StringBuilder stringBuilder;
        String[] strArr = this.passwordChars;
        stringBuilder = new StringBuilder();
        for (String str : strArr) {
            if (str != null) {
                stringBuilder.append(str);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Builds 2 × passwordLength − 1 children: the field, then for each further box a
     * strokeWidth-wide divider and a TextView. Each box has width 0 and weight 1, so the boxes
     * share the leftover width equally. digitViews[0] is written unconditionally, so
     * passwordLength must be at least 1.
     */
    private void initViews(Context context) {
        inputEdit = new UPImeDelBugFixedEditText(context);
        inputEdit.setCursorVisible(false);
        inputEdit.setSingleLine();
        inputEdit.setGravity(Gravity.CENTER);
        inputEdit.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        inputEdit.setLayoutParams(params);
        inputEdit.setMaxEms(passwordLength);
        // The watcher and the delete callback are what change passwordChars while the user types.
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setDeleteCallback(deleteCallback);
        styleDigitView(inputEdit);
        addView(inputEdit, params);
        this.digitViews[0] = inputEdit;
        for (int i = 1; i < passwordLength; ++i) {
            View divider = new View(context);
            LayoutParams dividerParams = new LayoutParams(this.strokeWidth, LayoutParams.MATCH_PARENT);
            divider.setBackgroundDrawable(this.dividerBackground);
            addView(divider, dividerParams);
            TextView digitView = new TextView(context);
            digitView.setGravity(Gravity.CENTER);
            styleDigitView(digitView);
            LayoutParams digitParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(digitView, digitParams);
            this.digitViews[i] = digitView;
        }
    }

    /**
     * Gives display boxes the same color, size, input type and masking as the field.
     */
    private void styleDigitView(TextView tv) {
        if (textColor != null)
            tv.setTextColor(textColor);
        tv.setTextSize(textSizeSp);
        // Used for inputMode 0 and for unlisted values: a numeric password keyboard.
        int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        switch (inputMode) {
            case 1:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case 2:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case 3:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            default:
        }
        tv.setInputType(inputType);
        tv.setTransformationMethod(this.transformation);
    }

    /**
     * The four background setters do nothing, so the border set in the constructor cannot be
     * replaced from outside.
     */
    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public void setBackgroundResource(int resid) {
    }

    @Override
    public void setBackground(Drawable background) {
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
    }

    /**
     * Clears every slot and box, then copies one character per slot from pwd. Characters beyond
     * passwordLength are dropped, so "12345678" with six boxes keeps "123456". A null or empty pwd
     * leaves everything cleared. Writing box 0 sets the field's text, which runs the TextWatcher
     * if it is attached.
     */
    public final void setPassword(String pwd) {
        int i;
        for (i = 0; i < this.passwordChars.length; ++i) {
            passwordChars[i] = null;
            digitViews[i].setText(null);
        }
        if (!TextUtils.isEmpty(pwd)) {
            char[] chars = pwd.toCharArray();
            for (i = 0; i < chars.length; ++i) {
                if (i < passwordChars.length) {
                    passwordChars[i] = "" + chars[i];
                    digitViews[i].setText(passwordChars[i]);
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unpacks the Bundle built by onSaveInstanceState and passes only the nested superclass
        // state on to super.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            passwordChars = bundle.getStringArray("passwordArr");
            state = bundle.getParcelable("instanceState");
            // The watcher is detached while setPassword rewrites the field, so the restore does
            // not run the typing logic. setPassword(getPassword()) redraws the boxes from the
            // restored slots and closes up any empty slots.
            inputEdit.removeTextChangedListener(textWatcher);
            setPassword(getPassword());
            inputEdit.addTextChangedListener(textWatcher);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Wraps the superclass state and the slots under the two keys that onRestoreInstanceState
        // reads back.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putStringArray("passwordArr", this.passwordChars);
        return bundle;
    }

    UPMarker completeListener;

    /**
     * Typing and setPassword store one character per slot, so a length of passwordLength means
     * every slot is filled.
     */
    void notifyPasswordChanged() {
        if (completeListener != null) {
            String password = getPassword();
            if (password.length() == passwordLength) {
                // completion reached; the listener is not called here
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The field keeps at most the first character, so a second keystroke makes the text two
        // characters long. Any other length, such as an emptied field, changes no slot.
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null)
                return;
            String text = s.toString();
            if (text.length() == 1) {
                passwordChars[0] = text;
                notifyPasswordChanged();
            } else if (text.length() == 2) {
                // Example: the field holds "1" and the user types "2", so the text becomes "12".
                // "2" goes into the first null slot (slot 1), and box 1 shows it. If every slot is
                // full, the character is dropped.
                String latestStr = text.substring(1);
                for (int i = 0; i < passwordChars.length; ++i) {
                    if (passwordChars[i] == null) {
                        passwordChars[i] = latestStr;
                        digitViews[i].setText(latestStr);
                        notifyPasswordChanged();
                        break;
                    }
                }
                // Resets the field to slot 0 with the watcher detached, so this setText does not
                // re-enter onTextChanged. The cursor goes after that character, so the next
                // keystroke again produces two characters.
                inputEdit.removeTextChangedListener(textWatcher);
                inputEdit.setText(passwordChars[0]);
                inputEdit.setSelection(1);
                inputEdit.addTextChangedListener(textWatcher);
            }
        }
    };

    DeleteKeyCallback deleteCallback = new DeleteKeyCallback() {
        @Override
        public final void onDelete() {
            // Scans from the last box backwards, clears the last filled slot and its box, then
            // stops; empty boxes passed on the way are also blanked. With slots ["1", "2", null,
            // null, null, null], boxes 5 to 2 are blanked and slot 1 is cleared, leaving "1".
            for (int i = passwordChars.length - 1; i >= 0; --i) {
                if (passwordChars[i] != null) {
                    passwordChars[i] = null;
                    digitViews[i].setText(null);
                    notifyPasswordChanged();
                    break;
                }
                digitViews[i].setText(null);
            }
        }
    };

    @Deprecated
    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Sends a key-down of the delete key to the same callback the input method uses. Other
            // keys and key-up events are not consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    deleteCallback.onDelete();
                    return true;
                }
            }
            return false;
        }
    };
}
