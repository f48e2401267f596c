/*
 * Phone-number row with an SMS resend countdown driven by Handler messages. Input is numeric, at
 * most 13 characters and run through the phone formatter; getValue and isValid use the digits with
 * spaces removed. Message 3 starts a 60-second countdown, message 1 ticks it down once per second
 * and message 2 ends it, restoring the resend text.
 */
package com.unionpay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

/**
 * 
 * 手机号
 */
public class UPItemMobile extends UPItemTextInput {
	UPTextView countdownButton;
	boolean counting = false;
	
	private EditTextWatcher inputWatcher = new EditTextWatcher() {
		@Override
		public void onTextEdited(UPEditText view, Editable s) {
			// The send button is enabled only while isInputValid() is false and no countdown is
			// running.
			boolean enableSender = !isInputValid() && !counting;
			countdownButton.setEnabled(enableSender);
		}

		@Override
		public void onTextChanging(UPEditText view, CharSequence s, int start,
				int before, int count) {
		}

		@Override
		public void onTextChangedAt(UPEditText view, CharSequence s, int start,
				int before, int count) {
		}
	};

	// 消息: 1-倒计时中, 2-重置, 3-开始倒计时
	private Handler.Callback countdownCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final int arg = msg.arg1;
				countdownButton.setText(String.format(
						LocalStrings.getString("tip_sms_wait"), arg));
				// Example: a tick with arg 59 shows 59 and schedules 58; the tick with arg 1 shows
				// 1 and schedules the reset one second later.
				int remaining = arg - 1;
				if (remaining == 0) {
					countdownHandler.sendEmptyMessageDelayed(2, 1000);
				} else {
					Message mess = Message.obtain();
					mess.arg1 = remaining;
					mess.what = 1;
					countdownHandler.sendMessageDelayed(mess, 1000);
				}
				break;
			case 2:
				counting = false;
				boolean enableSender = !isInputValid() && !counting;
				countdownButton.setEnabled(enableSender);
				countdownButton.setText(LocalStrings.getString("btn_resend"));
				// Clears pending ticks and resets so a later start does not run two countdowns.
				countdownHandler.removeMessages(1);
				countdownHandler.removeMessages(2);
				break;
			case 3:
				counting = true;
				enableSender = !isInputValid() && !counting;
				countdownButton.setEnabled(enableSender);
				countdownButton.setText(String.format(
						LocalStrings.getString("tip_sms_wait"), 60));
				Message mess = Message.obtain();
				// 60 is shown at once; the first tick, showing 59, follows a second later.
				mess.arg1 = 59;
				mess.what = 1;
				countdownHandler.sendMessageDelayed(mess, 1000);
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	};

	/**
	 * The Handler binds to the looper of the thread constructing the view, so all callbacks run
	 * there.
	 */
	Handler countdownHandler = new Handler(countdownCallback);
	

	public UPItemMobile(Context context, AttributeSet attrs) {
		this(context, attrs, null, null, null);
	}

	public UPItemMobile(Context context, String title, String fieldName,
			String value) {
		this(context, null, title, fieldName, value);
	}

	public UPItemMobile(Context context, AttributeSet attrs, String title,
			String fieldName, String value) {
		super(context, attrs, title, fieldName, value);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(13) });
		editText.addTextWatcher(EditTextFormatters.getPhoneFormatter());
	}

	public final String getMobileNumber() {
		// Strips formatter spaces, e.g. "138 0013 8000" becomes "13800138000".
		return editText.getTrimmedText().replaceAll(" ", "");
	}

	@Override
	public final boolean isValid() {
		return !editText.isEmpty() ? UPUtils.verifyMobile(getMobileNumber())
				: false;
	}

	@Override
	public final Object getValue() {
		return getMobileNumber();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes all three message kinds so no pending tick touches the view after detach.
		countdownHandler.removeMessages(3);
		countdownHandler.removeMessages(1);
		countdownHandler.removeMessages(2);
		super.onDetachedFromWindow();
	}
}
