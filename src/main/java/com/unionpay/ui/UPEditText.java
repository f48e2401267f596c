/*
 * Builds a compound text box: a RelativeLayout holding an EditText that fills the width left of an
 * ImageView clear button pinned to the right edge. Callers register listeners through the add and
 * remove methods into package-visible lists. Five handler objects, each built with this widget,
 * are attached to the inner views in onAttachedToWindow and detached again in
 * onDetachedFromWindow. The remaining public methods forward to the inner EditText or adjust
 * focus, keyboard, style and the clear button.
 */
package com.unionpay.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.utils.ResourceUtils;

import java.util.ArrayList;

public class UPEditText extends RelativeLayout {
  protected EditText editText;
  protected ImageView clearButton;
  boolean clearButtonEnabled = true;
  /**
   * Each list is filled by its add method and trimmed by its remove method; as ArrayLists they
   * accept the same listener twice, and remove drops only the first occurrence, returning false
   * when it is absent.
   */
  ArrayList<View.OnFocusChangeListener> focusChangeListeners = new ArrayList();
  ArrayList<InputListener> inputListeners = new ArrayList();
  ArrayList<View.OnClickListener> clickListeners = new ArrayList();
  ArrayList<InputWatcher> watchers = new ArrayList();
  ArrayList<EditText.OnEditorActionListener> editorActionListeners = new ArrayList();

  /**
   * Handlers are built during field initialization, before the constructor body creates editText
   * and clearButton, so both are still null at that moment.
   */
  private TextView.OnEditorActionListener editorActionListener = new EditorActionHandler(this);

  private EditText.OnFocusChangeListener focusChangeListener = new FocusChangeHandler(this);

  private TextWatcher textWatcher = new TextChangeHandler(this);

  private EditText.OnClickListener editClickListener = new EditClickHandler(this);

  private RelativeLayout.OnClickListener clearClickListener = new ClearClickHandler(this);
  /**
   * Field initializers run after the superclass constructor, so getContext() already returns the
   * context passed in.
   */
  protected Context context = getContext();
  private InputMethodManager inputMethodManager = (InputMethodManager)this.context.getSystemService("input_method");

  public UPEditText(Context context) {
    this(context, null);
  }

  public UPEditText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UPEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Gravity 16 centres children vertically. The container takes no focus itself, and
    // setAddStatesFromChildren makes its bg_textbox background follow the focused and pressed
    // states of the inner EditText.
    setGravity(16);
    setFocusable(false);
    setBackgroundResource(ResourceUtils.getResourceId("bg_textbox", "drawable"));
    setAddStatesFromChildren(true);
    this.clearButton = new ImageView(context);
    this.clearButton.setId(this.clearButton.hashCode());
    this.clearButton.setImageResource(ResourceUtils.getResourceId("btn_del", "drawable"));
    // Visibility 4 is INVISIBLE: the button is hidden but keeps its width, so the text field does
    // not shift when it appears.
    this.clearButton.setVisibility(4);
    this.clearButton.setOnClickListener(this.clearClickListener);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams1.addRule(11, -1);
    localLayoutParams1.addRule(15, -1);
    localLayoutParams1.rightMargin = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
    addView(this.clearButton, localLayoutParams1);
    this.editText = new EditText(context);
    this.editText.setId(this.editText.hashCode());
    this.editText.setSingleLine(true);
    this.editText.setEllipsize(TextUtils.TruncateAt.END);
    this.editText.setBackgroundDrawable(null);
    this.editText.setClickable(true);
    this.editText.setOnClickListener(this.editClickListener);
    applyTextStyle(context, ResourceUtils.getResourceId("UPEdit.Medium.Black", "style"));
    int i = context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_14", "dimen"));
    this.editText.setPadding(i, i, i, i);
    // Width -1 (match parent) combined with rule 0 (left of the clear button) makes the field take
    // all the width left of the button.
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
    localLayoutParams2.addRule(0, this.clearButton.getId());
    localLayoutParams2.addRule(15, -1);
    localLayoutParams2.setMargins(0, 0, 0, 0);
    addView(this.editText, localLayoutParams2);
    setPadding(0, 0, 0, 0);
  }

  public final void addClickListener(View.OnClickListener onClickListener)
  {
    this.clickListeners.add(onClickListener);
  }

  public final void addEditorActionListener(EditText.OnEditorActionListener onEditorActionListener)
  {
    this.editorActionListeners.add(onEditorActionListener);
  }

  public final void addFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener)
  {
    this.focusChangeListeners.add(onFocusChangeListener);
  }

  public final void addInputListener(InputListener inputListener)
  {
    this.inputListeners.add(inputListener);
  }

  public final void addWatcher(InputWatcher inputWatcher)
  {
    this.watchers.add(inputWatcher);
  }

  /**
   * Applies the style's standard text appearance, then reads the custom UPText attributes from the
   * same style and overrides text color, size and hint color only for those the style actually
   * sets.
   */
  public final void applyTextStyle(Context context, int styleId)
  {
    this.editText.setTextAppearance(context, styleId);
    TypedArray array = getContext().obtainStyledAttributes(styleId, ResourceUtils.getStyleable("UPText"));
    int count = array.getIndexCount();
    int textSizeIndex = ResourceUtils.getStyleableIndex("UPText_textSize");
    int textColorIndex = ResourceUtils.getStyleableIndex("UPText_textColor");
    int hintColorIndex = ResourceUtils.getStyleableIndex("UPText_hintColor");
    ColorStateList colorStateList = null;
    ColorStateList hintColorStateList = null;
    int textSize = 0;
    for (int i = 0; i < count; i++) {
      int attr = array.getIndex(i);
      if (attr == textColorIndex) {
        colorStateList = array.getColorStateList(attr);
      }
      else if (attr == textSizeIndex) {
        textSize = array.getDimensionPixelSize(attr, textSize);
      }
      else if (attr == hintColorIndex) {
        hintColorStateList = array.getColorStateList(attr);
      }
    }
    array.recycle();
    if (colorStateList != null) {
      this.editText.setTextColor(colorStateList);
    }
    // 0 means no size was found, so a style that sets the size to 0 is ignored; unit 0 is pixels,
    // matching getDimensionPixelSize.
    if (textSize != 0) {
      this.editText.setTextSize(0, textSize);
    }
    if (hintColorStateList != null)
      this.editText.setHintTextColor(hintColorStateList);
  }

  public final void clearEditFocus()
  {
    this.editText.clearFocus();
  }

  public final String getTrimmedText()
  {
    return this.editText.getText().toString().trim();
  }

  /**
   * The flag is set to false before it is tested, so the else branch always runs and the button
   * becomes GONE (8), giving its width back to the text field.
   */
  public final void hideClearButton()
  {
    this.clearButtonEnabled = false;
    if (this.clearButtonEnabled)
      this.clearButton.setVisibility(4);
    else
      this.clearButton.setVisibility(8);
  }

  public final void hideKeyboard()
  {
    this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 2);
  }

  /**
   * Whitespace-only text counts as empty: "  " trims to "", length 0, so true.
   */
  public final boolean isEmpty()
  {
    return 0 == getTrimmedText().length();
  }

  /**
   * A null key listener stops typing and non-focusable stops keyboard focus; the field stays
   * clickable, so its click listener still fires. requestEditFocus restores focusability but not
   * the key listener.
   */
  public final void makeReadOnly()
  {
    this.editText.setKeyListener(null);
    this.editText.setFocusable(false);
  }

  public final boolean removeClickListener(View.OnClickListener onClickListener)
  {
    return this.clickListeners.remove(onClickListener);
  }

  public final boolean removeFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener)
  {
    return this.focusChangeListeners.remove(onFocusChangeListener);
  }

  public final boolean removeInputListener(InputListener inputListener)
  {
    return this.inputListeners.remove(inputListener);
  }

  public final boolean removeWatcher(InputWatcher inputWatcher)
  {
    return this.watchers.remove(inputWatcher);
  }

  public final void requestEditFocus()
  {
    // Undoes the focus part of makeReadOnly; focusable in touch mode is needed for requestFocus to
    // succeed while the device is in touch mode.
    this.editText.setFocusable(true);
    this.editText.setFocusableInTouchMode(true);
    this.editText.requestFocus();
  }

  public final void resetBackground()
  {
    setBackgroundResource(ResourceUtils.getResourceId("bg_textbox", "drawable"));
  }

  public final void setEditPadding(int left, int top, int right, int bottom)
  {
    this.editText.setPadding(left, top, right, bottom);
    this.clearButton.setPadding(0, 0, right, 0);
  }

  public final void setFilters(InputFilter[] inputFilters)
  {
    this.editText.setFilters(inputFilters);
  }

  public final void setHint(CharSequence hint)
  {
    this.editText.setHint(hint);
  }

  /**
   * Only 4 (send), 5 (next) and 6 (done) are applied; any other value leaves the current IME
   * options unchanged.
   */
  public final void setImeAction(int action)
  {
    if (action == 5)
      this.editText.setImeOptions(5);
    else if (action == 6)
      this.editText.setImeOptions(6);
    else if (action == 4)
      this.editText.setImeOptions(4);
  }

  public final void setInputType(int inputType)
  {
    this.editText.setInputType(inputType);
  }

  public final void setPasswordMode()
  {
    // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), which masks input; it
    // replaces any type set earlier.
    this.editText.setInputType(129);
  }

  public final void setSelection(int selection)
  {
    this.editText.setSelection(selection);
  }

  public final void setText(CharSequence text)
  {
    this.editText.setText(text);
  }

  public final CharSequence getHint()
  {
    return this.editText.getHint();
  }

  public final Editable getText()
  {
    return this.editText.getText();
  }

  /**
   * Each attach adds the text watcher once and each detach removes it, so repeated attach and
   * detach cycles never register the watcher twice.
   */
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    this.editText.setOnFocusChangeListener(this.focusChangeListener);
    this.editText.addTextChangedListener(this.textWatcher);
    this.editText.setOnEditorActionListener(this.editorActionListener);
    this.editText.setOnClickListener(this.editClickListener);
    this.clearButton.setOnClickListener(this.clearClickListener);
  }

  protected void onDetachedFromWindow()
  {
    this.editText.setOnFocusChangeListener(null);
    this.editText.removeTextChangedListener(this.textWatcher);
    this.editText.setOnClickListener(null);
    this.editText.setOnEditorActionListener(null);
    this.clearButton.setOnClickListener(null);
    this.context = null;
    super.onDetachedFromWindow();
  }

  /**
   * Reports the inner EditText's hashCode, the same value given as that EditText's id, whatever id
   * was set on this container.
   */
  @Override
  public int getId() {
    return editText.hashCode();
  }
}
