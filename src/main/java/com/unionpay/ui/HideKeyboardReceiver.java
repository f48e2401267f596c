package com.unionpay.ui;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * An internal result receiver that receives a result from the soft keyboard
 * when the keyboard was requested to be hidden.
 */
class HideKeyboardReceiver extends ResultReceiver
{
	private KeyboardListener listener;

	/**
	 * A null handler means onReceiveResult runs on whatever thread sends the result, not on a
	 * particular looper.
	 */
	public HideKeyboardReceiver(KeyboardListener listener)
	{
		super(null);
		this.listener = listener;
	}

	/**
	 * Drops the listener so later keyboard results are ignored.
	 */
	public final void clearListener()
	{
		listener = null;
	}

	public final void setListener(KeyboardListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);
		if (listener != null)
		{
			listener.scheduleKeyboard();
		}
	}
}
