/*
 * Watches the form's text inputs. After each change it re-evaluates the submit button from the
 * whole item container. While text is changing, it can log an amount-entry event. Whole-text edits
 * need nothing extra, so onTextEdited is left empty.
 */
package com.unionpay.activity.life.payment;

import android.text.Editable;

import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPEditText;

final class QueryResultInputWatcher implements EditTextWatcher
{
	final UPActivityQueryResult activity;

	QueryResultInputWatcher(UPActivityQueryResult activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onTextChangedAt(UPEditText editText, CharSequence text, int start, int before, int count)
	{
		UPActivityQueryResult.updateSubmitEnabled(this.activity.itemContainer, this.activity.submitButton);
	}

	@Override
	public final void onTextChanging(UPEditText editText, CharSequence text, int start, int before, int count)
	{
		// Logs only for the input tagged "amount", only while it is still empty at the time of the
		// change, and only when a prefix exists.
		if ((this.activity.eventPrefix != null) && ("amount".equals(editText.getTag())) && (editText.isEmpty()))
			this.activity.trackEventName(this.activity.eventPrefix + "_input_amount");
	}

	@Override
	public final void onTextEdited(UPEditText editText, Editable editable)
	{
	}
}
