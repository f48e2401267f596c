/*
 * Shows a text input item with its label hidden. The edit text is re-hosted in a RelativeLayout to
 * the left of a clickable icon. isValid depends on inputMode: mode 2 checks a mobile number with
 * UPUtils.verifyMobile, mode 1 runs a Luhn check on the digits with spaces removed, and any other
 * mode fails. applyValue picks the option whose value matches, shows its label, and records the
 * value that getResultValue returns.
 */
package com.unionpay.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.UPUtils;

public class UPItemIconDownSelector extends UPItemTextInput{
    /**
     * Set to 2 in the constructor, and the same number is passed to setInputType, where 2 equals
     * InputType.TYPE_CLASS_NUMBER.
     */
    private int inputMode;
    int index;
    SelectorAdapter adapter;
    ChoiceDialog selector;
    String hint;
    View.OnClickListener itemClickListener;
    View.OnClickListener dropdownClickListener = new DropdownClickListener(this);
    protected View.OnClickListener iconClickListener = new IconClickListener(this);
    private ImageView iconView;
    private InputListener changeListener = new DropdownChangeListener(this);
    private InputListener textWatcher = new DropdownTextWatcher(this);
    /**
     * applyValue iterates this array, so it must be non-null before applyValue is called.
     */
    CardItem[] options = null;
    /**
     * Changed only when applyValue finds a match; otherwise the previous selection stays.
     */
    String selectedValue;

    public UPItemIconDownSelector(Context context, AttributeSet attrs) {
        super(context, attrs, null, null, null);
        labelView.setVisibility(GONE);
        // The base layout's edit text is detached so it can be added again inside iconLayout next
        // to the icon.
        removeView(editText);

        RelativeLayout iconLayout = new RelativeLayout(context);
        iconView = new ImageView(context);
        // RelativeLayout rules refer to views by id, so the icon gets one for the edit text's
        // LEFT_OF rule.
        iconView.setId(iconView.hashCode());
        iconView.setOnClickListener(iconClickListener);

        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_10", "dimen"));
        iconParam.setMargins(margin, margin, margin, margin);
        iconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        iconParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconLayout.addView(iconView, iconParam);

        RelativeLayout.LayoutParams editParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editParam.addRule(RelativeLayout.LEFT_OF, iconView.getId());
        editParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        editParam.setMargins(0, 0, 0, 0);
        iconLayout.addView(editText, editParam);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER_VERTICAL;
        addView(iconLayout, layoutParam);

        inputMode = 2;
        editText.setInputType(inputMode);
        editText.setFilters(new InputFilter[]{

        });
        editText.addInputListener(textWatcher);
    }

    @Override
    public final boolean isValid() {
        String value1;
        if (2 == inputMode) {//手机号
            value1 = editText.getTrimmedText();
            return UPUtils.verifyMobile(value1);
        } else if (1 == inputMode) {
            // Luhn check digit validation
            String number = editText.getTrimmedText().replaceAll(" ", "");
            int length = number.length();
            int position = 0;
            int sum = 0;
            // Luhn sum: walk from the second-to-last digit leftward and double every even position
            // (0, 2, ...), folding two-digit results (7 gives 14, then 1+4=5). For "79927398713"
            // the sum is 67, so the check digit is 10-7=3, which matches the last character.
            for (int idx = length - 2; idx >= 0; idx--) {
                int digit = number.charAt(idx) - '0';
                if (position % 2 == 0) {
                    int doubled = digit * 2;
                    digit = doubled % 10 + doubled / 10;
                }
                sum += digit;
                position++;
            }
            // A sum ending in 0 needs check digit '0', because 10-0 would not be a single digit.
            char checkDigit = sum % 10 == 0 ? '0' : (char) (10 - sum % 10 + '0');
            return checkDigit == number.charAt(length - 1);
        } else {
            return false;
        }
    }

    @Override
    public final void applyValue(String value) {
        // The first option whose value matches, ignoring case, wins; an empty label falls back to
        // defaultLabel.
        for(CardItem item:options){
            if(item.value.equalsIgnoreCase(value)){
                selectedValue = value;
                if(TextUtils.isEmpty(item.label)){
                    editText.setText(item.defaultLabel);
                }else{
                    editText.setText(item.label);
                }
                break;
            }
        }
    }

    @Override
    public final void setMaxLength(int length) {
        // Replaces every filter on the edit text, including those set in the constructor.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public final Object getResultValue() {
        return selectedValue;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the adapter, dialog and item listener references when the view leaves the window.
        adapter = null;
        selector = null;
        itemClickListener = null;
        super.onDetachedFromWindow();
    }
}
