package com.unionpay.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.utils.ResourceUtils;

import java.util.ArrayList;

public class UPItemTextInput extends UPItemBase {
    ArrayList<InputListener> listeners = new ArrayList<>();
    protected UPEditText editText;

    protected InputListener watcher = new ItemInputWatcher(this);

    public UPItemTextInput(Context paramContext, String paramString1, String paramString2, String paramString3)
    {
        this(paramContext, null, paramString1, paramString2, paramString3);
    }

    public UPItemTextInput(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean)
    {
        this(paramContext, null, paramString1, paramString2, paramString3, paramBoolean);
    }

    public UPItemTextInput(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, null, null, null);
    }

    public UPItemTextInput(Context paramContext, AttributeSet paramAttributeSet, String paramString1, String paramString2, String paramString3)
    {
        this(paramContext, paramAttributeSet, paramString1, paramString2, paramString3, true);
    }

    public UPItemTextInput(Context paramContext, AttributeSet paramAttributeSet, String paramString1, String paramString2, String paramString3, boolean paramBoolean)
    {
        super(paramContext, paramAttributeSet, paramString1, paramString3);
        if (paramBoolean)
        {
            setBackgroundResource(ResourceUtils.getResourceId("bg_textbox", "drawable"));
        }
        setAddStatesFromChildren(true);
        this.editText = createEditText(paramContext);
        this.editText.setBackgroundDrawable(null);
        this.editText.setHint(paramString2);
        this.editText.applyTextStyle(paramContext, ResourceUtils.getResourceId("UPEdit.Medium.Black", "style"));
        this.editText.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params;
        // The edit field shares the row with the label only when the label is visible
        if (0 == this.labelView.getVisibility())
        {
            params = new LinearLayout.LayoutParams(0, -2);
            params.weight = 6;
        }
        else
        {
            params = new LinearLayout.LayoutParams(-1, -2);
        }
        params.gravity = 16;
        params.setMargins(0, 0, 0, 0);
        addView(this.editText, params);
        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        this.editText.addInputListener(this.watcher);
    }

    protected UPEditText createEditText(Context paramContext)
    {
        return new UPEditText(paramContext);
    }

    public final void setOnEditorActionListener(TextView.OnEditorActionListener paramOnEditorActionListener)
    {
        this.editText.addEditorActionListener(paramOnEditorActionListener);
    }

    public void addListener(InputListener paramListener)
    {
        this.listeners.add(paramListener);
    }

    public void setError(boolean paramBoolean)
    {
        int i = getPaddingLeft();
        int j = getPaddingRight();
        int k = getPaddingTop();
        int m = getPaddingBottom();
        setBackgroundResource(0);
        if (paramBoolean)
        {
            setBackgroundResource(ResourceUtils.getResourceId("bg_textbox_red", "drawable"));
        }
        else
        {
            setBackgroundResource(ResourceUtils.getResourceId("bg_textbox", "drawable"));
        }
        setPadding(i, k, j, m);
        if (paramBoolean)
        {
            this.editText.requestEditFocus();
        }
    }

    public boolean isValid()
    {
        return !this.editText.isEmpty();
    }

    public void setBackgroundAndClearPadding(int paramInt)
    {
        setBackgroundResource(paramInt);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void applyValue(String paramString)
    {
        this.editText.setText(paramString);
    }

    public void setMaxLength(int paramInt)
    {
        this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(paramInt) });
    }

    @Override
    public Object getResultValue()
    {
        return this.editText.getTrimmedText();
    }

    public final void setInputType(int paramInt)
    {
        this.editText.setImeAction(paramInt);
    }

    public final void setHintResource(int paramInt)
    {
        this.editText.setInputType(paramInt);
    }

    public final void setHint(String paramString)
    {
        this.editText.setHint(paramString);
    }

    public boolean isEmpty()
    {
        return this.editText.isEmpty();
    }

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
        return this.editText.getTrimmedText();
    }

    public final void showError()
    {
        this.editText.requestEditFocus();
    }

    public final void clearFilters()
    {
        this.editText.setFilters(new InputFilter[0]);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        this.listeners.clear();
        super.onDetachedFromWindow();
    }
}
