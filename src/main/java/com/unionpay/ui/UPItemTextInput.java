/*
 * Builds a labelled form row around a UPEditText. The base class supplies the label and initial
 * value, and the constructor chain adds the edit field beside or below that label and attaches a
 * watcher. Most public methods forward straight to the field: validity and emptiness come from its
 * content, getResultValue and getTextString both return its trimmed text, and setError swaps the
 * row background between the normal and red textbox drawables while keeping the row's padding.
 * Listeners passed to addListener are collected in a list on the row.
 */
package com.unionpay.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.utils.ResourceUtils;

import java.util.ArrayList;

public class UPItemTextInput extends UPItemBase {
    /**
     * Filled only by addListener, which does no duplicate check, so a listener added twice appears
     * twice.
     */
    ArrayList<InputListener> listeners = new ArrayList<>();
    protected UPEditText editText;

    /**
     * Built with a reference to this row and attached to the edit field as the last constructor
     * step.
     */
    protected InputListener watcher = new ItemInputWatcher(this);

    public UPItemTextInput(Context context, String label, String hint, String value)
    {
        this(context, null, label, hint, value);
    }

    public UPItemTextInput(Context context, String label, String hint, String value, boolean hasBackground)
    {
        this(context, null, label, hint, value, hasBackground);
    }

    public UPItemTextInput(Context context, AttributeSet attrs)
    {
        this(context, attrs, null, null, null);
    }

    public UPItemTextInput(Context context, AttributeSet attrs, String label, String hint, String value)
    {
        this(context, attrs, label, hint, value, true);
    }

    /**
     * Every other constructor ends here. The five-argument form passes true for hasBackground, so
     * only an explicit false skips the textbox background.
     */
    public UPItemTextInput(Context context, AttributeSet attrs, String label, String hint, String value, boolean hasBackground)
    {
        super(context, attrs, label, value);
        if (hasBackground)
        {
            setBackgroundResource(ResourceUtils.getResourceId("bg_textbox", "drawable"));
        }
        // Lets the row's drawable state follow its children, so the row background can show the
        // edit field's focused or pressed state.
        setAddStatesFromChildren(true);
        // createEditText is an overridable hook called from the constructor, so an override runs
        // before any subclass field initialisers.
        this.editText = createEditText(context);
        // The row draws the box itself, so the field's own background is removed to avoid a second
        // frame.
        this.editText.setBackgroundDrawable(null);
        this.editText.setHint(hint);
        this.editText.applyTextStyle(context, ResourceUtils.getResourceId("UPEdit.Medium.Black", "style"));
        this.editText.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params;
        // The edit field shares the row with the label only when the label is visible
        if (0 == this.labelView.getVisibility())
        {
            // Width 0 with weight 6 shares the row with the visible label by weight; -2 is
            // WRAP_CONTENT for the height.
            params = new LinearLayout.LayoutParams(0, -2);
            params.weight = 6;
        }
        else
        {
            // With the label hidden, -1 (MATCH_PARENT) gives the field the full row width.
            params = new LinearLayout.LayoutParams(-1, -2);
        }
        // 16 is Gravity.CENTER_VERTICAL.
        params.gravity = 16;
        params.setMargins(0, 0, 0, 0);
        addView(this.editText, params);
        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        this.editText.addInputListener(this.watcher);
    }

    protected UPEditText createEditText(Context context)
    {
        return new UPEditText(context);
    }

    public final void setOnEditorActionListener(TextView.OnEditorActionListener listener)
    {
        this.editText.addEditorActionListener(listener);
    }

    public void addListener(InputListener listener)
    {
        this.listeners.add(listener);
    }

    public void setError(boolean error)
    {
        // Changing the background can replace the padding with the new drawable's padding, so the
        // current padding is saved here and restored after the swap.
        int i = getPaddingLeft();
        int j = getPaddingRight();
        int k = getPaddingTop();
        int m = getPaddingBottom();
        setBackgroundResource(0);
        if (error)
        {
            setBackgroundResource(ResourceUtils.getResourceId("bg_textbox_red", "drawable"));
        }
        else
        {
            setBackgroundResource(ResourceUtils.getResourceId("bg_textbox", "drawable"));
        }
        setPadding(i, k, j, m);
        if (error)
        {
            // Only the error case moves edit focus into the field; clearing the error leaves focus
            // where it is.
            this.editText.requestEditFocus();
        }
    }

    public boolean isValid()
    {
        return !this.editText.isEmpty();
    }

    public void setBackgroundAndClearPadding(int resId)
    {
        setBackgroundResource(resId);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void applyValue(String value)
    {
        this.editText.setText(value);
    }

    /**
     * Replaces any existing filters with a single LengthFilter, so earlier filters are dropped
     * rather than combined.
     */
    public void setMaxLength(int maxLength)
    {
        this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    @Override
    public Object getResultValue()
    {
        return this.editText.getTrimmedText();
    }

    public final void setImeAction(int action)
    {
        this.editText.setImeAction(action);
    }

    public final void setInputType(int inputType)
    {
        this.editText.setInputType(inputType);
    }

    public final void setHint(String hint)
    {
        this.editText.setHint(hint);
    }

    public boolean isEmpty()
    {
        return this.editText.isEmpty();
    }

    /**
     * Returns the edit field's id, not the id of this row.
     */
    @Override
    public int getId()
    {
        return this.editText.getId();
    }

    public void clear()
    {
        this.editText.makeReadOnly();
    }

    public final CharSequence getText()
    {
        return this.editText.getText();
    }

    public final String getTextString()
    {
        // Same trimmed text that getResultValue returns, typed as String.
        return this.editText.getTrimmedText();
    }

    public final void showError()
    {
        this.editText.requestEditFocus();
    }

    public final void clearFilters()
    {
        // An empty filter array removes every filter, including a limit set by setMaxLength.
        this.editText.setFilters(new InputFilter[0]);
    }
}
