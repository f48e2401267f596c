/*
 * Builds an input row from an inner EditText with a clear button and a scan button stacked at the
 * same right-hand spot. It shows one button or the other depending on text length, focus and
 * alwaysShowClear. Events from the inner field reach this class through fixed dispatcher objects,
 * which fan them out to the listener lists held here. The dispatchers are hooked up in
 * onAttachedToWindow and unhooked in onDetachedFromWindow, which also empties every list, so
 * listeners must be registered again after each re-attach. Text changes also recompute the left
 * margin of labelView so it sits just past the typed text.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.StyleableIds;

import java.util.ArrayList;
import java.util.Iterator;

public class UPScanpanEditText extends RelativeLayout {

    protected EditText editText;
    protected ImageView clearButton;
    protected ImageView scanButton;
    View labelView;
    /**
     * When true, the clear button toggles between VISIBLE and INVISIBLE and keeps its space; when
     * false, it is GONE and the scan button stays visible.
     */
    boolean alwaysShowClear = true;

    /**
     * Listener lists filled by callers and walked in insertion order by the dispatchers below; all
     * of them are emptied on detach.
     */
    ArrayList<View.OnFocusChangeListener> focusListeners = new ArrayList<View.OnFocusChangeListener>();
    ArrayList<SpacingTextWatcher> textChangeListeners = new ArrayList<SpacingTextWatcher>();
    ArrayList<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
    ArrayList<UPScanpanEditText.OnClearTextListener> clearTextListeners = new ArrayList<UPScanpanEditText.OnClearTextListener>();
    ArrayList<TextView.OnEditorActionListener> editorActionListeners = new ArrayList<TextView.OnEditorActionListener>();

    private InputMethodManager inputMethodManager;

    protected Context context;

    private TextView.OnEditorActionListener editorActionDispatcher = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            // only the first registered listener is notified
            Iterator<TextView.OnEditorActionListener> iterator = editorActionListeners.iterator();
            if (iterator.hasNext()) {
                iterator.next().onEditorAction(v, actionId, event);
                // Returning true reports the action as handled to the TextView whatever the
                // listener itself returned; with no listener, false lets default handling run.
                result = true;
            }
            return result;
        }
    };

    private OnFocusChangeListener focusChangeDispatcher = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            for (View.OnFocusChangeListener listener : focusListeners)
                listener.onFocusChange(view, hasFocus);
            // Clear shows only for a focused, non-empty field, so losing focus swaps back to the
            // scan button even if text remains.
            if (hasFocus && getText().length() > 0 && alwaysShowClear) {
                clearButton.setVisibility(View.VISIBLE);
                scanButton.setVisibility(View.INVISIBLE);
            } else if (alwaysShowClear) {
                clearButton.setVisibility(View.INVISIBLE);
                scanButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
                scanButton.setVisibility(View.VISIBLE);
            }
            invalidate();
        }

    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            for (SpacingTextWatcher watcher : textChangeListeners)
                watcher.onBeforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            for (SpacingTextWatcher watcher : textChangeListeners)
                watcher.onTextChanged(UPScanpanEditText.this, s, start, before, count);
            // Unlike the focus path, this checks only length, so text set on an unfocused field
            // still shows the clear button; for example, setText("12") gives clear VISIBLE and
            // scan INVISIBLE.
            if (s.length() > 0 && alwaysShowClear) {
                clearButton.setVisibility(View.VISIBLE);
                scanButton.setVisibility(View.INVISIBLE);
            } else if (alwaysShowClear) {
                clearButton.setVisibility(View.INVISIBLE);
                scanButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
                scanButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            for (SpacingTextWatcher watcher : textChangeListeners)
                watcher.onTextEdited(s);
            // Runs after every edit so labelView's margin tracks the current text width.
            updateLabelMargin(s.toString());
        }
    };

    private OnClickListener clickDispatcher = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (View.OnClickListener listener : clickListeners)
                listener.onClick(v);
        }
    };


    private OnClickListener clearClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs before the listeners, so they see an empty field; when attached, this also
            // fires textWatcher, which swaps the scan button back in.
            editText.setText("");
            for (UPScanpanEditText.OnClearTextListener listener : clearTextListeners) {
                listener.onTextCleared();
            }
        }

    };

    public UPScanpanEditText(Context context) {
        this(context, null);
    }

    public UPScanpanEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public UPScanpanEditText(final Context context,
                             AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Used while building the children, and set to null on detach.
        this.context = getContext();

        inputMethodManager = (InputMethodManager)
                this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setGravity(Gravity.CENTER_VERTICAL);
        // The container takes no focus itself, so focus lands on the inner field, and
        // setAddStatesFromChildren lets the round background reflect the child's focused or
        // pressed state.
        setFocusable(false);
        setBackgroundResource(R.drawable.bg_input_round);
        setAddStatesFromChildren(true);

        clearButton = new ImageView(this.context);
        // The hash code serves as a view id so the inner field can be laid out LEFT_OF this
        // button.
        clearButton.setId(clearButton.hashCode());
        clearButton.setImageResource(R.drawable.btn_input_del);
        clearButton.setVisibility(View.GONE);
        clearButton.setPadding(0,
                0,
                this.context
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.padding_14), 0);
        clearButton.setOnClickListener(clearClickListener);
        LayoutParams clearImage = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The clear and scan buttons get identical right-aligned rules and so occupy the same
        // spot; the visibility switches above show one and hide the other.
        clearImage.addRule(ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        clearImage.addRule(CENTER_VERTICAL,
                RelativeLayout.TRUE);
        addView(clearButton, clearImage);

        editText = (EditText) View.inflate(this.context, R.layout.view_edittext, null);
        editText.setHintTextColor(getResources().getColor(R.color.edit_text_hint));
        editText.setId(editText.hashCode());
        editText.setClickable(true);
        editText.setOnClickListener(clickDispatcher);

        // Must come after the inflate, since setTextAppearance works on editText.
        setTextAppearance(this.context, R.style.UPText_Medium_Black);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Ends the field at the clear button's left edge while that button is VISIBLE or
        // INVISIBLE.
        lp.addRule(RelativeLayout.LEFT_OF,
                clearButton.getId());
        lp.addRule(CENTER_VERTICAL,
                RelativeLayout.TRUE);
        lp.setMargins(0, 0, 0, 0);
        addView(editText, lp);

        scanButton = new ImageView(this.context);
        scanButton.setImageResource(R.drawable.scan_camera);
        // Starts visible while the clear button starts GONE, which matches an empty, unfocused
        // field.
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setPadding(0,
                0,
                this.context
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.padding_14), 0);
        scanButton.setId(1);
        LayoutParams scanbuttonimage = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        scanbuttonimage.addRule(ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        scanbuttonimage.addRule(CENTER_VERTICAL,
                RelativeLayout.TRUE);
        addView(scanButton, scanbuttonimage);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Does nothing unless labelView is set and carries RelativeLayout parameters. The margin is
     * the text's pixel width under the field's own Paint, plus the field's left and right padding,
     * plus the padding_20 dimension; for example, a 120 px text with 10 px padding on each side
     * and a 40 px dimension gives 180.
     */
    private void updateLabelMargin(String content) {
        if (labelView != null && labelView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) labelView.getLayoutParams();
            Rect bounds = new Rect();
            Paint paint = editText.getPaint();
            paint.getTextBounds(content, 0, content.length(), bounds);
            lp.leftMargin = bounds.width() + editText.getPaddingLeft() + editText.getPaddingRight()
                    + (int) (getContext().getResources().getDimension(R.dimen.padding_20));
        }
    }

    public final CharSequence getHint() {
        return editText.getHint();
    }


    public final void setSelection(int locate) {
        editText.setSelection(locate);
    }


    /**
     * Applies the style to the inner field, then reads two attributes of the same style again
     * through StyleableIds.attrIdsF to set color and size explicitly.
     */
    public final void setTextAppearance(Context context, int resid) {
        editText.setTextAppearance(context, resid);
        TypedArray appearance = getContext().obtainStyledAttributes(resid, StyleableIds.attrIdsF);

        ColorStateList color = null;
        int textSize = 0;

        int count = appearance.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = appearance.getIndex(i);
            // getIndex yields positions within attrIdsF, so case 2 is the entry read as a color
            // list and case 1 the entry read as a pixel size; other positions are ignored.
            switch (attr) {
                case 2:
                    color = appearance.getColorStateList(attr);
                    break;
                case 1:
                    textSize = appearance.getDimensionPixelSize(attr, textSize);
                    break;
            }
        }
        // A TypedArray must be recycled once read and is not used afterwards.
        appearance.recycle();

        if (color != null)
            editText.setTextColor(color);

        // Zero means no size was found, so a style whose size resolves to 0 px leaves the current
        // size in place; the value is already in pixels, hence COMPLEX_UNIT_PX.
        if (textSize != 0)
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    };

    /**
     * This listener sits directly on the scan button and is not cleared on detach.
     */
    public final void setScanClickListener(OnClickListener listener) {
        scanButton.setOnClickListener(listener);
    }


    public final void addTextChangeListener(final SpacingTextWatcher listener) {
        textChangeListeners.add(listener);
    }


    public final void setHint(CharSequence hintText) {
        editText.setHint(hintText);
    }


    public final void setInputFilters(InputFilter[] inputFilters) {
        editText.setFilters(inputFilters);
    }


    public final Editable getText() {
        return editText.getText();
    }


    public final void setText(CharSequence text) {
        // Before attach textWatcher is not registered, so the margin is updated here directly;
        // null text skips the update.
        editText.setText(text);
        if (text != null)
            updateLabelMargin(text.toString());
    }


    public final String getTrimmedText() {

        // trim drops leading and trailing characters at or below a space, so "  12 " becomes "12".
        return editText.getText().toString().trim();
    }


    /**
     * A field holding only spaces counts as empty.
     */
    public final boolean isEmpty() {
        return getTrimmedText().length() == 0;
    }


    /**
     * Replaces the whole input type, dropping any flags set before.
     */
    public final void setNumericInputType() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }


    /**
     * The scan button's padding keeps the value set in the constructor.
     */
    public final void clearPadding() {
        editText.setPadding(0, 0, 0, 0);
        clearButton.setPadding(0, 0, 0, 0);
    }

    /**
     * 在View被加入窗口时, 设置焦点, 文字监听, 点击监听, 编辑监听 回调函数
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-registers on every attach what onDetachedFromWindow removed, including the clear
        // button's listener first set in the constructor.
        editText.setOnFocusChangeListener(focusChangeDispatcher);
        editText.addTextChangedListener(textWatcher);

        editText.setOnEditorActionListener(editorActionDispatcher);
        editText.setOnClickListener(clickDispatcher);
        clearButton.setOnClickListener(clearClickListener);
    }

    /**
     * 在View被移出窗口之前, 清空焦点, 文本, 点击事件监听, 调用super
     */
    @Override
    protected void onDetachedFromWindow() {
        // Anything registered through the add methods before detaching is dropped here and is not
        // restored by a later attach.
        focusListeners.clear();
        textChangeListeners.clear();
        clickListeners.clear();
        clearTextListeners.clear();
        editorActionListeners.clear();

        editText.setOnFocusChangeListener(null);
        editText.removeTextChangedListener(textWatcher);
        editText.setOnClickListener(null);

        editText.setOnEditorActionListener(null);
        clearButton.setOnClickListener(null);

        context = null;

        super.onDetachedFromWindow();

    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Only the inner field changes state; the container and both image buttons keep theirs.
        editText.setEnabled(isEnabled);
    }


    /** Told when the clear button has emptied the field. */
    public interface OnClearTextListener {
        void onTextCleared();
    }
}
