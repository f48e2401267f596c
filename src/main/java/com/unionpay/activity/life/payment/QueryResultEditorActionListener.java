/*
 * Passes a keyboard action from a form text input to the activity's onInputAction, along with the
 * item container, action id and view, and returns that call's result as handled.
 */
package com.unionpay.activity.life.payment;

import android.view.KeyEvent;
import android.widget.TextView;

final class QueryResultEditorActionListener implements TextView.OnEditorActionListener
{
	final UPActivityQueryResult activity;

	QueryResultEditorActionListener(UPActivityQueryResult activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		return this.activity.onInputAction(this.activity.itemContainer, actionId, view);
	}
}
