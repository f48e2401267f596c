/*
 * Wraps an inflated EditText in a rounded RelativeLayout and passes its focus, click, text and
 * editor-action events on to lists of listeners. The click handler is set on the EditText in the
 * constructor, and all the handlers are set again in onAttachedToWindow. onDetachedFromWindow
 * unhooks the handlers and empties every listener list, so listeners must be added again after the
 * widget is re-attached. Each text change also moves an optional icon view so that it sits just
 * right of the typed text.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.R;

import java.util.ArrayList;
import java.util.Iterator;

public class UPEditTextPayword extends RelativeLayout {
    protected EditText editText;
    protected Context context;
    private InputMethodManager inputMethodManager;

    /**
     * Listeners are called in the order they were added; a listener added twice is called twice.
     */
    ArrayList<OnFocusChangeListener> focusListeners = new ArrayList();
    ArrayList<PaywordWatcher> textListeners = new ArrayList();
    ArrayList<OnClickListener> clickListeners = new ArrayList();
    ArrayList<ActionListener> clearListeners = new ArrayList();
    ArrayList<TextView.OnEditorActionListener> editorActionListeners = new ArrayList();

    /**
     * Positioned by updateIconMargin; while it is null, no margin is computed.
     */
    View iconView;
    boolean keepFocusState = true;

    public UPEditTextPayword(Context context) {
        this(context, null);
    }

    public UPEditTextPayword(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPEditTextPayword(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = getContext();
        this.inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 16 is Gravity.CENTER_VERTICAL.
        setGravity(16);
        setFocusable(false);
        setBackgroundResource(R.drawable.bg_input_round);
        // Lets the rounded background take its drawable state, such as focused, from the inner
        // EditText, since the container itself is not focusable.
        setAddStatesFromChildren(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(11, -1);
        params.addRule(15, -1);
        // The inflated layout's root must be an EditText or this cast fails.
        editText = (EditText) View.inflate(context, R.layout.view_paypasswordedittext, null);
        editText.setHintTextColor(getResources().getColor(R.color.edit_text_hint));
        editText.setId(editText.hashCode());
        editText.setClickable(true);
        editText.setOnClickListener(clickHandler);

        // Fills the width at a fixed height of 130 pixels, vertically centred (rule 15 is
        // CENTER_VERTICAL, -1 is TRUE).
        RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(-1, 130);
        editTextParams.addRule(15, -1);
        editTextParams.setMargins(0, 0, 0, 0);
        addView(editText, editTextParams);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Sets the icon's left margin to the pixel width of txt, plus the EditText's left and right
     * padding, plus the padding_20 dimension. For example, 120 px of text, 8 px of padding on each
     * side and a 20 px dimension give 156. Only icons laid out with RelativeLayout.LayoutParams
     * are moved.
     */
    private void updateIconMargin(String txt) {
        if (iconView != null) {
            if (iconView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView
                        .getLayoutParams();
                Rect bounds = new Rect();
                editText.getPaint().getTextBounds(txt, 0, txt.length(), bounds);
                layoutParams.leftMargin = (bounds.width() + editText.getPaddingLeft() + editText
                        .getPaddingRight()) + (int) getContext().getResources()
                        .getDimension(R.dimen.padding_20);
            }
        }
    }

    public final Editable getText() {
        return this.editText.getText();
    }

    public final void setSelection(int index) {
        this.editText.setSelection(index);
    }

    public final void addClickListener(View.OnClickListener l) {
        this.clickListeners.add(l);
    }

    public final void addFocusChangeListener(View.OnFocusChangeListener l) {
        this.focusListeners.add(l);
    }

    public final void addClearListener(ActionListener l) {
        this.clearListeners.add(l);
    }

    public final void addTextListener(PaywordWatcher l) {
        this.textListeners.add(l);
    }

    public final void setHint(CharSequence hint) {
        this.editText.setHint(hint);
    }

    public final void setFilters(InputFilter[] filters) {
        this.editText.setFilters(filters);
    }

    public final String getTrimmedText() {
        return this.editText.getText().toString().trim();
    }

    /**
     * A null text still goes to the EditText, but no margin update is made here; the text watcher
     * updates the margin only while the widget is attached.
     */
    public final void setText(CharSequence text) {
        this.editText.setText(text);
        if (text != null)
            updateIconMargin(text.toString());
    }

    /**
     * Removes the first matching registration and returns whether one was found; a listener added
     * twice stays registered once.
     */
    public final boolean removeClickListener(View.OnClickListener l) {
        return this.clickListeners.remove(l);
    }

    public final boolean removeFocusChangeListener(View.OnFocusChangeListener l) {
        return this.focusListeners.remove(l);
    }

    public final boolean removeClearListener(ActionListener l) {
        return this.clearListeners.remove(l);
    }

    /**
     * Whitespace-only input counts as empty because the text is trimmed first.
     */
    public final boolean isEmpty() {
        if (getTrimmedText().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Input type 0 is TYPE_NULL, so the soft keyboard no longer edits the text.
     */
    public final void disableInput() {
        this.editText.setInputType(0);
    }

    public final void resetPadding() {
        this.editText.setPadding(0, 0, 0, 0);
    }

    /**
     * 6 is EditorInfo.IME_ACTION_DONE.
     */
    public final void setImeActionDone() {
        this.editText.setImeOptions(6);
    }

    /**
     * Handlers are set here so they come back after a detach has removed them. The text watcher is
     * added once per attach and removed on each detach, so it never ends up registered twice.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.editText.setOnFocusChangeListener(this.focusChangeHandler);
        this.editText.setOnClickListener(this.clickHandler);
        this.editText.addTextChangedListener(this.textWatcher);
        this.editText.setOnEditorActionListener(this.editorActionHandler);
    }

    /**
     * Listener lists are emptied before the EditText is unhooked and the context field is dropped.
     * After this the widget passes on nothing until it is attached again and listeners are added
     * again.
     */
    protected void onDetachedFromWindow() {
        this.focusListeners.clear();
        this.textListeners.clear();
        this.clickListeners.clear();
        this.clearListeners.clear();
        this.editorActionListeners.clear();
        this.editText.setOnFocusChangeListener(null);
        this.editText.removeTextChangedListener(this.textWatcher);
        this.editText.setOnClickListener(null);
        this.editText.setOnEditorActionListener(null);
        this.context = null;
        super.onDetachedFromWindow();
    }

    // Only the first registered listener is notified.
    private TextView.OnEditorActionListener editorActionHandler = new TextView.OnEditorActionListener() {
        // Returns true, consuming the action, as soon as one listener exists, whatever that
        // listener returns. With no listeners it returns false, so the EditText's default handling
        // runs.
        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            for (TextView.OnEditorActionListener listener : UPEditTextPayword.this.editorActionListeners) {
                listener.onEditorAction(v, actionId, event);
                return true;
            }
            return false;
        }
    };

    private View.OnFocusChangeListener focusChangeHandler = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            for (View.OnFocusChangeListener l : UPEditTextPayword.this.focusListeners) {
                l.onFocusChange(v, hasFocus);
            }
            // Redraws the container so its state-dependent background follows the new focus.
            UPEditTextPayword.this.invalidate();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
            for (PaywordWatcher l : UPEditTextPayword.this.textListeners) {
                l.onTextEdited(UPEditTextPayword.this, s);
            }
            updateIconMargin(s.toString());
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            PaywordWatcher l;
            // The loop body only fetches the next listener; the update clause then calls
            // onTextChangedAt on it, so each listener is called once, in order.
            for (Iterator iterator = UPEditTextPayword.this.textListeners.iterator();
                 iterator.hasNext();
                    l.onTextChangedAt(UPEditTextPayword.this, s, start, count, after)) {
                l = (PaywordWatcher) iterator.next();
            }
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            for (PaywordWatcher l : UPEditTextPayword.this.textListeners) {
                l.onPaywordInput(s, start, before, count);
            }
        }
    };

    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            for (View.OnClickListener l : UPEditTextPayword.this.clickListeners)
                l.onClick(v);
        }
    };

    /**
     * Clearing the text fires the text watcher callbacks, when attached, before the clear
     * listeners run.
     */
    private View.OnClickListener clearClickHandler = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            UPEditTextPayword.this.editText.setText("");
            for (ActionListener l : UPEditTextPayword.this.clearListeners)
                l.onAction();
        }
    };

    /**
     * Only the inner EditText is enabled or disabled; the container's own enabled state stays as
     * it was.
     */
    public void setEnabled(boolean state) {
        this.editText.setEnabled(state);
    }
}
