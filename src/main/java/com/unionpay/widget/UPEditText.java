/*
 * Combines an EditText, a clear button pinned to the right, and optional leading and trailing
 * views in one RelativeLayout. The inner field's focus, text, click and editor-action events each
 * reach one private handler, which passes them on to a list of listeners that callers add, query
 * and remove. onAttachedToWindow wires these handlers, and onDetachedFromWindow unwires them and
 * empties every listener list, so listeners must be added again after the view is reattached. The
 * clear button's visibility follows focus, text length and clearEnabled, and a leading view's left
 * margin follows the width of the drawn text.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.StyleableIds;

import java.util.ArrayList;

public class UPEditText extends RelativeLayout {

    /**
     * Tapping it empties the field. The handlers below make it VISIBLE, keep it INVISIBLE, or make
     * it GONE when clearEnabled is false.
     */
    protected ImageView clearButton;

    /**
     * Set by setLeadingView; when its params are RelativeLayout params, its left margin is worked
     * out again after each edit.
     */
    View leadingView;

    protected EditText editText;
    /**
     * When false the clear button is GONE rather than INVISIBLE. Only disableClearButton changes
     * it, and nothing here sets it back to true.
     */
    boolean clearEnabled = true;

    /**
     * Each list is notified in the order entries were added. add does not check for duplicates, so
     * a listener added twice is called twice.
     */
    ArrayList<OnFocusChangeListener> focusChangeListeners = new ArrayList<OnFocusChangeListener>();
    ArrayList<EditTextWatcher> textWatchers = new ArrayList<EditTextWatcher>();
    ArrayList<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
    ArrayList<ActionListener2> clearListeners = new ArrayList<ActionListener2>();
    ArrayList<TextView.OnEditorActionListener> editorActionListeners = new ArrayList<TextView.OnEditorActionListener>();

    /**
     * Holds the key listener that disableEditing removed; enableEditing or restoreEditing puts it
     * back only if the field still has none.
     */
    private KeyListener savedKeyListener;

    /** True while setText writes the field, so watchers can tell the user's typing apart. */
    private boolean settingText;

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // With no listener registered it returns false, which leaves the default handling of
            // the action to the EditText.
            boolean handled = false;
            // only the first registered listener is notified
            for (TextView.OnEditorActionListener listener : editorActionListeners) {
                handled = listener.onEditorAction(v, actionId, event);
                break;
            }
            return handled;
        }
    };

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            for (OnFocusChangeListener listener : focusChangeListeners) {
                listener.onFocusChange(v, hasFocus);
            }

            // Listeners run first, then the button is set. It is VISIBLE only with focus,
            // non-empty text and clearEnabled; losing focus with text "abc" gives INVISIBLE.
            if (hasFocus && getText().length() > 0 && clearEnabled) {
                clearButton.setVisibility(View.VISIBLE);
            } else if (clearEnabled) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            invalidate();
        }
    };

    /**
     * Passes each of the three TextWatcher stages to an EditTextWatcher method and hands over this
     * wrapper rather than the inner EditText.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            for (EditTextWatcher watcher : textWatchers) {
                watcher.onTextChangedAt(UPEditText.this, s, start, before,
                        count);
            }
            // This checks whether the field is focusable, not whether it has focus, so text set on
            // a focusable field shows the button even without focus.
            if (s.length() > 0 && clearEnabled && editText.isFocusable()) {
                clearButton.setVisibility(View.VISIBLE);
            } else if (clearEnabled) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            for (EditTextWatcher watcher : textWatchers) {
                watcher.onTextChanging(UPEditText.this, s, start, count, after);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            for (EditTextWatcher watcher : textWatchers) {
                watcher.onTextEdited(UPEditText.this, s);
            }
            // Moves the leading view to follow the text after each completed edit.
            adjustLeadingMargin(s.toString());
        }
    };

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            for (OnClickListener listener : clickListeners) {
                listener.onClick(v);
            }
        }
    };

    /**
     * editText.setText("") runs textWatcher first, so watchers see the empty text before clear
     * listeners run. settingText stays false here, so isUserInput returns true during those
     * callbacks.
     */
    private OnClickListener clearClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            editText.setText("");
            for (ActionListener2 listener : clearListeners) {
                listener.onAction();
            }
        }
    };

    protected Context context;
    private InputMethodManager inputMethodManager;

    public UPEditText(Context context) {
        this(context, null);
    }

    public UPEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public UPEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = getContext();
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        setGravity(Gravity.CENTER_VERTICAL);
        // The wrapper itself does not take focus; the inner EditText does, and
        // setAddStatesFromChildren lets the rounded background show the child's focused and
        // pressed states.
        setFocusable(false);
        setBackgroundResource(R.drawable.bg_input_round);
        setAddStatesFromChildren(true);

        clearButton = new ImageView(context);
        // The id lets the EditText's LEFT_OF rule refer to this button.
        clearButton.setId(clearButton.hashCode());
        clearButton.setImageResource(R.drawable.btn_input_del);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setPadding(
                0,
                0,
                context.getResources().getDimensionPixelSize(
                        R.dimen.padding_14), 0);
        clearButton.setOnClickListener(clearClickListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the value used for rules that take no anchor.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        addView(clearButton, layoutParams);

        editText = (EditText) View.inflate(context, R.layout.view_edittext, null);
        editText.setHintTextColor(getResources().getColor(R.color.edit_text_hint));
        editText.setId(editText.hashCode());
        editText.setClickable(true);
        // Also set again in onAttachedToWindow, which puts it back after a detach.
        editText.setOnClickListener(clickListener);
        // Must come after editText is assigned, because applyTextStyle writes to it.
        applyTextStyle(context, R.style.UPText_Medium_Black);
        layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The field ends where the clear button starts, until addTrailingView replaces this rule.
        layoutParams.addRule(RelativeLayout.LEFT_OF, clearButton.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layoutParams.setMargins(0, 0, 0, 0);
        addView(editText, layoutParams);

        setPadding(0, 0, 0, 0);
    }

    /**
     * Sets the left margin to text width + left padding + right padding + padding_20. With text 40
     * px wide, paddings of 14 and 0, and padding_20 resolving to 20 px, the margin is 74. Only the
     * params are changed here.
     */
    private void adjustLeadingMargin(String curValue) {
        if (null != leadingView) {
            if (leadingView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leadingView
                        .getLayoutParams();
                Rect bounds = new Rect();
                editText.getPaint().getTextBounds(curValue, 0, curValue.length(),
                        bounds);
                layoutParams.leftMargin = bounds.width()
                        + editText.getPaddingLeft()
                        + editText.getPaddingRight()
                        + (int) getContext().getResources().getDimension(
                        R.dimen.padding_20);
            }

        }
    }

    public final CharSequence getHint() {
        return editText.getHint();
    }

    public final void setTextSize(float size) {
        // The size is in pixels, not scaled units.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public final void setHintColor(int color) {
        editText.setHintTextColor(color);
    }

    public final void setEditPadding(int left, int top, int right, int bottom) {
        editText.setPadding(left, top, right, bottom);
        // The clear button gets the same right padding, so its icon keeps the text's gap from the
        // edge.
        clearButton.setPadding(0, 0, right, 0);
    }

    /**
     * Applies the style with setTextAppearance, then reads the style's attributes listed in
     * StyleableIds.attrIdsF and sets color and size directly. Index 2 is read as a color state
     * list and index 1 as a pixel size. A missing color, or a size of 0, leaves the appearance's
     * value as it is.
     */
    public final void applyTextStyle(Context context, int resId) {
        editText.setTextAppearance(context, resId);
        TypedArray typedArray = getContext().obtainStyledAttributes(resId,
                StyleableIds.attrIdsF);
        int count = typedArray.getIndexCount();
        ColorStateList textColor = null;
        int textSize = 0;
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if (index == 2) {
                textColor = typedArray.getColorStateList(index);
            } else if (index == 1) {
                textSize = typedArray.getDimensionPixelSize(index, textSize);
            }
        }
        // Called after both values are copied out, since the array cannot be read after recycle.
        typedArray.recycle();

        if (null != textColor) {
            editText.setTextColor(textColor);
        }
        if (textSize != 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    }

    public final void setLeftDrawable(Drawable drawable) {
        // setCompoundDrawables uses the drawable's existing bounds, so the caller must set them
        // first.
        editText.setCompoundDrawables(drawable, null, null, null);
    }

    public final void addClickListener(OnClickListener listener) {
        clickListeners.add(listener);
    }

    public final void addFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListeners.add(listener);
    }

    /**
     * Pins the view to the left edge, centred vertically; addLeadingViewWithRule then moves the
     * field to its right.
     */
    public final void addLeadingView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        layoutParams.setMargins(0, 0, 0, 0);
        addLeadingViewWithRule(view, layoutParams);
    }

    /**
     * Adds no RIGHT_OF rule to the field, so the view sits inside the field's area, offset past
     * the current text, and adjustLeadingMargin moves it as the text changes. Index 0 draws it
     * beneath the EditText.
     */
    public final void setLeadingView(View v, RelativeLayout.LayoutParams params) {
        leadingView = v;
        v.setId(v.hashCode());

        String curValue = editText.getText().toString();
        Rect bounds = new Rect();
        editText.getPaint().getTextBounds(curValue.toString(), 0,
                curValue.toString().length(), bounds);

        params.leftMargin = bounds.width() + editText.getPaddingLeft()
                + editText.getPaddingRight()
                + (int) getContext().getResources().getDimension(R.dimen.padding_20);
        addView(v, 0, params);
    }

    public final void addEditorActionListener(
            TextView.OnEditorActionListener listener) {
        editorActionListeners.add(listener);
    }

    public final void addTextWatcher(EditTextWatcher watcher) {
        textWatchers.add(watcher);
    }

    public final void addClearListener(ActionListener2 listener) {
        clearListeners.add(listener);
    }

    public final void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * Ellipsizing at the end is turned on only for single-line mode; passing false leaves it
     * unchanged.
     */
    public final void setSingleLine(boolean singleLine) {
        editText.setSingleLine(singleLine);
        if (singleLine) {
            editText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public final void setFilters(InputFilter[] inputFilters) {
        editText.setFilters(inputFilters);
    }

    public final void setMultiLine() {
        // Sets a minimum of six lines and leaves the single-line setting unchanged.
        editText.setMinLines(6);
    }

    /** The field grows with its text, line by line. */
    public final void setAutoHeight() {
        editText.setSingleLine(false);
        editText.setHorizontallyScrolling(false);
    }

    public final void setTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * The field's LEFT_OF rule now points at this view instead of the clear button, because
     * addRule replaces the rule already in that slot. Both views are right-aligned, so they share
     * the right edge.
     */
    public final void addTrailingView(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.setMargins(0, 0, 0, 0);

        view.setId(view.hashCode());
        addView(view, layoutParams);

        ((RelativeLayout.LayoutParams) editText.getLayoutParams())
                .addRule(RelativeLayout.LEFT_OF, view.getId());
        // Only the right padding changes, to padding_14; the other sides keep their values.
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(),
                getContext().getResources().getDimensionPixelSize(R.dimen.padding_14),
                editText.getPaddingBottom());
    }

    /**
     * The view goes in at index 0. The field gets a RIGHT_OF rule on it and a left padding of
     * padding_14.
     */
    public final void addLeadingViewWithRule(View v,
                                             RelativeLayout.LayoutParams params) {
        v.setId(v.hashCode());
        addView(v, 0, params);
        ((RelativeLayout.LayoutParams) editText.getLayoutParams())
                .addRule(RelativeLayout.RIGHT_OF, v.getId());
        editText.setPadding(
                getContext().getResources().getDimensionPixelSize(R.dimen.padding_14),
                editText.getPaddingTop(), editText.getPaddingRight(),
                editText.getPaddingBottom());
    }

    /**
     * The EditText calls its watchers synchronously inside setText, so settingText is true for
     * exactly those callbacks. Null text skips the margin update.
     */
    public final void setText(CharSequence text) {
        settingText = true;
        editText.setText(text);
        settingText = false;
        if (text != null) {
            adjustLeadingMargin(text.toString());
        }
    }

    /** Whether the text now changing was typed rather than set by the app. */
    public final boolean isUserInput() {
        return !settingText;
    }

    public final boolean hasClickListener(OnClickListener listener) {
        return clickListeners.contains(listener);
    }

    public final boolean hasFocusChangeListener(OnFocusChangeListener listener) {
        return focusChangeListeners.contains(listener);
    }

    public final boolean hasEditorActionListener(
            TextView.OnEditorActionListener listener) {
        return editorActionListeners.contains(listener);
    }

    public final boolean hasTextWatcher(EditTextWatcher watcher) {
        return textWatchers.contains(watcher);
    }

    public final boolean hasClearListener(ActionListener2 listener) {
        return clearListeners.contains(listener);
    }

    public final void setTopGravity() {
        editText.setGravity(Gravity.TOP);
    }

    public final void setCursorPosition(int pos) {
        editText.setSelection(pos);
    }
    
    /**
     * Fires the click listeners in code, with no real tap on the field.
     */
    final void dispatchClick(View clickView) {
        for (OnClickListener clickListener : clickListeners) {
            clickListener.onClick(clickView);
        }
    }

    /**
     * Removes only the first match and returns false when the listener is absent.
     */
    public final boolean removeClickListener(OnClickListener listener) {
        return clickListeners.remove(listener);
    }

    public final boolean removeFocusChangeListener(OnFocusChangeListener listener) {
        return focusChangeListeners.remove(listener);
    }

    public final boolean removeClearListener(ActionListener2 listener) {
        return clearListeners.remove(listener);
    }

    public final Editable getText() {
        return editText.getText();
    }

    public final void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * Leading and trailing whitespace is dropped, so "  " gives an empty string.
     */
    public final String getTrimmedText() {
        return editText.getText().toString().trim();
    }

    public final void setBackgroundRes(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Only 5, 6, 4 and 3 map to next, done, send and search; any other value leaves the IME
     * options unchanged.
     */
    public final void setImeAction(int action) {
        if (action == 5) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else if (action == 6) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (action == 4) {
            editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        } else if (action == 3) {
            editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    /**
     * Text made only of whitespace counts as empty.
     */
    public final boolean isEmpty() {
        return getTrimmedText().length() == 0;
    }

    public final void setPasswordType() {
    	// Replaces any input type set earlier.
    	editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public final void setDrawablePadding(int padding) {
        editText.setCompoundDrawablePadding(padding);
    }

    /**
     * Saves the key listener only when one exists, so a second call keeps the first saved listener
     * instead of overwriting it with null.
     */
    public final void disableEditing() {
        if (editText.getKeyListener() != null) {
            savedKeyListener = editText.getKeyListener();
        }
        editText.setKeyListener(null);
        editText.setFocusable(false);
        clearButton.setVisibility(View.GONE);
    }
    
    public final void disableClearButton() {
        // Removes the button from the layout; the focus and text handlers keep it GONE from now
        // on.
        clearEnabled = false;
        if (clearEnabled) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike restoreEditing, this also requests focus and resets the clear button.
     */
    public final void enableEditing() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (savedKeyListener != null && editText.getKeyListener() == null) {
            editText.setKeyListener(savedKeyListener);
            savedKeyListener = null;
        }
        if (clearEnabled) {
            // Runs after requestFocus, so it overrides whatever the focus handler just chose.
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    public final void restoreEditing() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        if (savedKeyListener != null && editText.getKeyListener() == null) {
            editText.setKeyListener(savedKeyListener);
            savedKeyListener = null;
        }
    }

    public final EditText getEditText() {
        return editText;
    }

    public final RelativeLayout.LayoutParams getEditLayoutParams() {
        return (RelativeLayout.LayoutParams) editText.getLayoutParams();
    }

    public final TextPaint getTextPaint() {
        return editText.getPaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner field changes; this layout's own enabled state stays as it was.
        editText.setEnabled(enabled);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Handlers are registered on each attach because onDetachedFromWindow removes them. The
        // text watcher is removed on detach, so attaching again does not add it twice.
        editText.setOnFocusChangeListener(focusChangeListener);
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(editorActionListener);
        editText.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clearClickListener);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Listeners added before detach are dropped and must be added again after a reattach.
        focusChangeListeners.clear();
        textWatchers.clear();
        clickListeners.clear();
        clearListeners.clear();
        editorActionListeners.clear();
        
        editText.setOnFocusChangeListener(null);
        editText.removeTextChangedListener(textWatcher);
        editText.setOnClickListener(null);
        editText.setOnEditorActionListener(null);
        clearButton.setOnClickListener(null);
        
        // Subclasses that read the protected context after detach see null.
        context = null;
        
        super.onDetachedFromWindow();
    }

}
