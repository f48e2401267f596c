/*
 * Wraps an edit field in the base item row and re-exposes its text, hint, filters, focus, click
 * and editor-action hooks through final setters. The constructor builds the field via the
 * overridable createEditText, strips the field's padding and background, adds it to the row and
 * hooks one internal watcher. That watcher relays each text event to the watchers added through
 * addTextListener, which are dropped when the view leaves the window. The row's own background
 * carries the style and error state, and saveBackground and restoreBackground swap it out while
 * turning editing off and on.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.R;

import java.util.ArrayList;

public class UPItemTextInput extends UPItemBase {

	/**
	 * Built in the constructor by createEditText, so a subclass override supplies it during the
	 * super constructor call.
	 */
	protected UPEditText editText;
	/**
	 * Watchers that receive relayed text events in registration order; a watcher added twice is
	 * called twice.
	 */
	ArrayList<EditTextWatcher> listeners = new ArrayList<EditTextWatcher>();
	/**
	 * Background captured by saveBackground. It is null until then and is kept after
	 * restoreBackground, so a later restore applies it again.
	 */
	private Drawable savedBackground;

	public UPItemTextInput(Context context, AttributeSet attrs) {
		this(context, attrs, null, null, null);
	}

	public UPItemTextInput(Context context, AttributeSet attrs,
			String labelText, String hint, String fieldName) {
		this(context, attrs, labelText, hint, fieldName, ItemStyle.ROUND);
	}

	public UPItemTextInput(Context context, AttributeSet attrs,
			String labelText, String hint, String fieldName, ItemStyle style) {
		super(context, attrs, labelText, fieldName);
		// Makes the row's drawable state follow the edit field's, so a state-dependent background
		// reacts to the field's focus.
		setAddStatesFromChildren(true);
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers.
		editText = createEditText(context);
		editText.setId(editText.hashCode());
		// The field draws no frame of its own; the row background chosen in onStyleChanged
		// supplies it.
		editText.setBackgroundDrawable(null);
		editText.setHint(hint);
		editText.setTag(fieldName);
		editText.applyTextStyle(context,
				R.style.UPEdit_Medium_LTGray);
		editText.setPadding(0, 0, 0, 0);
		editText.setEditPadding(0, 0, 0, 0);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		addView(editText, lp);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);

		// textWatcher comes from a field initializer, which ran as soon as super() returned, so it
		// is already non-null here.
		editText.addTextWatcher(textWatcher);
		// The style background is applied last, after the field has been added.
		onStyleChanged(style);
	}

	public UPItemTextInput(Context context, String labelText, String hint,
			String fieldName) {
		this(context, null, labelText, hint, fieldName);
	}

	public UPItemTextInput(Context context, String labelText, String hint,
			String fieldName, UPItemBase.ItemStyle style) {
		this(context, null, labelText, hint, fieldName, style);
	}

	protected UPEditText createEditText(Context context) {
		return new UPEditText(context);
	}

	public final void setInputBackground(Drawable background) {
		// Clears the typed text as well as replacing the row background.
		editText.setText("");
		setBackgroundDrawable(background);
	}

	public final void setFocusListener(OnFocusChangeListener listener) {
		editText.addFocusChangeListener(listener);
	}

	public final void setEditorActionListener(TextView.OnEditorActionListener listener) {
		editText.addEditorActionListener(listener);
	}

	@Override
	public void onStyleChanged(ItemStyle style) {
		// ROUND and SQUARE each pick a background, and any other style keeps the one already set.
		switch (style) {
		case ROUND: {
			setBackgroundResource(R.drawable.bg_input_round);
			break;
		}
		case SQUARE: {
			setBackgroundResource(R.drawable.bg_input_square_normal);
			break;
		}
		}
	}

	public void addTextListener(EditTextWatcher watcher){
		listeners.add(watcher);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Watchers are not kept across a detach, so a view attached again relays to nobody until
		// watchers are added anew.
		listeners.clear();
		super.onDetachedFromWindow();
	}

	@Override
	public final void setFieldName(String fieldName) {
		super.setFieldName(fieldName);
		editText.setTag(fieldName);
	}

	public final void setFilters(InputFilter[] filters) {
		editText.setFilters(filters);
	}

	public final void setInputType(int type) {
		editText.setInputType(type);
	}

	public final void setClickListener(OnClickListener listener) {
		editText.addClickListener(listener);
	}

	@Override
	@Deprecated
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	public void setValue(String value) {
		editText.setText(value);
	}

	public final void setErrorState(boolean hasError) {
		// itemStyle is the base's current style. Only ROUND shows a distinct error background;
		// SQUARE and ROUND_CUSTOM set the same drawable whatever hasError is.
		switch (itemStyle) {
		case ROUND: {
			if (hasError) {
				setBackgroundResource(R.drawable.bg_input_round_red);
			}else{
				setBackgroundResource(R.drawable.bg_input_round);
			}
			break;
		}
		case SQUARE: {
			setBackgroundResource(R.drawable.bg_input_square_normal);
			break;
		}
		case ROUND_CUSTOM: {
			setBackgroundResource(R.drawable.bg_right_selector_custom);
			break;
		}
		}
		// An error also turns editing back on, undoing the lock set by saveBackground, while
		// clearing an error leaves editing as it is.
		if (hasError) {
			editText.enableEditing();
		}
	}

	public final boolean removeFocusListener(OnFocusChangeListener listener) {
		return editText.removeFocusChangeListener(listener);
	}

	public final void setImeAction(int action) {
		editText.setImeAction(action);
	}

	@Override
	public boolean isValid() {
		boolean ret = true;
		// The row is valid only when UPEditText reports it non-empty.
		if (editText.isEmpty()) {
			ret = false;
		}
		return ret;
	}

	public final void setTextAppearanceResource(int resid) {
		editText.setCursorPosition(resid);
	}

	public final void setGravityValue(int gravity) {
		editText.getEditText().setGravity(gravity);
	}

	public final void setMaxLength(int maxLength) {
		// Replaces the whole filter array, so filters set earlier through setFilters are lost; for
		// example, setMaxLength(19) leaves a single 19-character LengthFilter.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public final void setPlaceholder(String hint) {
		editText.setHint(hint);
	}

	@Override
	public Object getValue() {
		return editText.getTrimmedText();
	}

	@Override
	public boolean isInputValid() {
		return editText.isEmpty();
	}

	public final String getInputText() {
		return editText.getTrimmedText();
	}

	public final void restoreBackground() {
		// With no earlier saveBackground the background stays as it is, but editing is still
		// restored.
		if (savedBackground != null) {
			setBackgroundDrawable(savedBackground);
		}
		editText.restoreEditing();
	}

	/**
	 * Shows the field read-only (its text kept, not editable, no frame): the card rules and the
	 * cloud card form set a read-only card number and then call this; restoreBackground undoes it.
	 */
	public final void saveBackground() {
		editText.disableEditing();
		savedBackground = getBackground();
		setBackgroundDrawable(null);
	}

	public final void clearInput() {
		editText.setText("");
	}

	public final void focusInput() {
		editText.enableEditing();
	}

	public final UPEditText getEditText() {
		return editText;
	}

	// forwards every text event of the input to the registered listeners
	protected EditTextWatcher textWatcher = new EditTextWatcher() {

		@Override
		public void onTextEdited(UPEditText editText, Editable s) {
			for (EditTextWatcher listener : listeners) {
				// Each listener gets this item's own field rather than the callback's argument.
				listener.onTextEdited(UPItemTextInput.this.editText,s);
			}
		}

		@Override
		public void onTextChangedAt(UPEditText editText, CharSequence s, int start, int before,
				int count) {
			for (EditTextWatcher listener : listeners) {
                listener.onTextChangedAt(UPItemTextInput.this.editText,s,start,before,count);
            }
		}

		@Override
		public void onTextChanging(UPEditText editText, CharSequence s, int start, int before,
				int count) {
			for (EditTextWatcher listener : listeners) {
                listener.onTextChanging(UPItemTextInput.this.editText,s,start,before,count);
            }
		}
	};
}
