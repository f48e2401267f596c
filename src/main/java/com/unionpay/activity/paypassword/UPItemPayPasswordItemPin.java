/*
 * Takes a six-digit payment password through a popup keypad instead of the system keyboard, and
 * the field only ever shows asterisks. Focus gain, a tap on the field and showKeyboard post
 * message 0 with a 300 ms delay, and handleMessage builds and shows the popup when it arrives.
 * Losing focus cancels that message and hides the popup. Each key press updates the masked text
 * together with the secret store chosen by inputMode: encrypted per-digit strings in passwordParts
 * for mode 0, the native library otherwise.
 */
package com.unionpay.activity.paypassword;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.unionpay.utils.IJniInterface;
import com.unionpay.widget.ActionListener;
import com.unionpay.widget.KeyboardPopup;
import com.unionpay.widget.PaywordWatcher;
import com.unionpay.widget.UPEditTextPayword;

import java.util.ArrayList;

public class UPItemPayPasswordItemPin extends UPItemPayPasswordTextInput implements Handler.Callback, View.OnClickListener, View.OnFocusChangeListener, KeyboardShowable, ActionListener{

	/**
	 * Starts true; scheduleShowKeyboard clears it, and the next message 0 sets it back when it
	 * finds the popup showing.
	 */
	private boolean suppressNextShow = true;
	private Handler delayHandler = null;
	private HideKeyboardReceiver hideKeyboardReceiver = null;
	KeyboardPopup keyboard = null;
	ArrayList<String> passwordParts = null;
	// 0：每位数字单独加密后存入passwordParts；其他值：由native库保存已输入的数字
	int inputMode = 1;

	private void init() {
		delayHandler = new Handler(this);
		passwordParts = new ArrayList<String>(1);
		hideKeyboardReceiver = new HideKeyboardReceiver(this);
		payword.disableInput();
		// The six-character cap matches the digit limit in the key handler and the length that
		// isValid requires.
		payword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		// 只允许显示*，否则恢复为修改前的文本
		payword.addTextListener(new PaywordWatcher() {
			private String lastText;
			@Override
			public void onTextEdited(UPEditTextPayword view,
					Editable editable) {
				// Any text other than zero or more asterisks is replaced by the text saved at the
				// latest onTextChangedAt call.
				if (!view.getText().toString().matches("\\**"))
					payword.setText(lastText);
			}

			@Override
			public void onTextChangedAt(UPEditTextPayword view,
					CharSequence s, int start, int before, int count) {
				lastText = view.getText().toString();
			}

			@Override
			public void onPaywordInput(CharSequence s, int start,
					int before, int count) {
			}
		});
		setLongClickable(false);
	}


	@Override
	public void showKeyboard() {
		// Posts a delayed show only when no show is pending, the popup is absent or hidden, and
		// this item has focus; otherwise the call does nothing.
		if (!delayHandler.hasMessages(0)) {
			if (keyboard == null || !keyboard.isShowing())
				if (isFocused())
					delayHandler.sendEmptyMessageDelayed(0, 300);
		}
	}


	public final String getPassword() {
		String pwd = "";

		// Only mode 0 yields a value, decrypted from the parts; any other mode, including the
		// default 1, returns the empty string.
		switch (inputMode) {
		case 0: {
			pwd = IJniInterface.decryptPwd(passwordParts);
			break;
		}
		}

		return pwd;

	}

	@Override
	public final boolean isValid() {
		// Counts the asterisks: "*****" gives 5 and is invalid, "******" gives 6 and is valid.
		return 6 == payword.getText().length();
	}

	/** Builds the keypad now, so the first show needs no wait for it. */
	public final void initKeyboard() {
		if (keyboard == null) {
			keyboard = new KeyboardPopup(getContext(), keyClickListener, this);
		}
	}

	public final void scheduleShowKeyboard() {
		// Unlike showKeyboard, this posts without checking focus or a pending message, so two
		// messages can be queued.
		delayHandler.sendEmptyMessageDelayed(0, 300);
		suppressNextShow = false;
	}

	public final void clearPassword() {
		// Wipes both stores whatever inputMode is, then empties the masked field, so the text and
		// the stored digits stay in step.
		passwordParts.clear();
		IJniInterface.newclearPwd();
		payword.setText("");
		payword.setSelection(0);
	}

	public final boolean dismissKeyboard() {
		boolean result = false;

		if (keyboard != null && keyboard.isShowing()) {
			result = true;
			keyboard.hide();
		}

		return result;
	}

	@Override
	public final void onAction() {
		clearPassword();
	}

	@Override
	public final Object getValue() {
		return getPassword();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// A visible popup is hidden while suppressNextShow is true; with the flag cleared,
			// only the flag is reset. Either way, the rebuild below always runs.
			if (keyboard != null)
				if (keyboard.isShowing())
					if (suppressNextShow)
						keyboard.hide();
					else
						suppressNextShow = true;

			// A new popup (its keys newly shuffled) is built and shown; the older one is closed
			// and released first.
			if (keyboard != null) {
				keyboard.hide();
				keyboard.release();
			}
			keyboard = new KeyboardPopup(getContext(), keyClickListener, this);
			keyboard.show(this);
			break;
		}
		return true;
	}

	private OnClickListener keyClickListener = new OnClickListener() {
		@Override
		public final void onClick(final View pushed) {
			// The pressed view's id is the key code: 10 closes the popup, 20 deletes the last
			// digit, and any other id is taken as the digit itself.
			final int key_uid = pushed.getId();

			int passwordLength = UPItemPayPasswordItemPin.this.payword.getText().length();

			//点击关闭键盘按钮关闭键盘
			if (key_uid == 10) {
				UPItemPayPasswordItemPin.this.keyboard.hide();

				//输入密码
			} else {
				String text;
				//点击键盘删除按钮
				if(key_uid == 20){
					if(passwordLength <= 0)
						return;
					if (inputMode == 0) {
						// 加密-删除一个结果
						UPItemPayPasswordItemPin.this.passwordParts.remove(passwordLength - 1);
					} else {
						IJniInterface.newdeleteOnePwd();
					}
					// Removing passwordParts index passwordLength - 1 drops the newest digit. For
					// example, with three asterisks, part 2 goes and the text becomes "**".
					text = UPItemPayPasswordItemPin.this.getPasswordText().toString().substring(0, passwordLength-1);
				}else{
					//密码最大长度设置为6
					if (passwordLength == 6)
						return;
					// A seventh digit was rejected above. The digit string, for example "7" for id
					// 7, is encrypted and appended in mode 0, or handed to the native library
					// otherwise.
					if (inputMode == 0) {
						// 加密一次，append最后
						String result = IJniInterface.encryptPwdOnce(Integer.toString(key_uid));
						UPItemPayPasswordItemPin.this.passwordParts.add(result);
					} else {
						IJniInterface.newappendPwd(Integer.toString(key_uid));
					}

					if(passwordLength == 0){
						text = "*";
					} else{
						text = UPItemPayPasswordItemPin.this.getPasswordText()+ "*";
					}
				}
				UPItemPayPasswordItemPin.this.payword.setText(text);
				UPItemPayPasswordItemPin.this.payword.setSelection(text.length());
			}
		}
	};

	public UPItemPayPasswordItemPin(Context c, AttributeSet attributeSet) {
		super(c, attributeSet);
		init();
	}

	public UPItemPayPasswordItemPin(Context c, String label, String hint, String tag) {
		super(c, label, hint, tag);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();


		hideKeyboardReceiver.setController(this);
		payword.addFocusChangeListener(this);
		payword.addClickListener(this);
		payword.addClearListener(this);
	}
	@Override
	public void onClick(View v) {
		if (payword.hasFocus()) {
			if (!delayHandler.hasMessages(0)) {
				if (keyboard == null || !keyboard.isShowing()) {
					// A tap on a field that already has focus raises no new focus event, so this
					// replays the focus-gain path to post the show.
					onFocusChange(this,true);
				}
			}
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		dismissKeyboard();
		if (keyboard != null) {
			keyboard.release();
			keyboard = null;
		}
		hideKeyboardReceiver.clearController();
		payword.removeFocusChangeListener(this);
		payword.removeClickListener(this);
		payword.removeClearListener(this);
		// Cancelling the pending message keeps handleMessage from building a popup for a detached
		// view.
		delayHandler.removeMessages(0);
		passwordParts.clear();
		IJniInterface.newclearPwd();
		super.onDetachedFromWindow();
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			InputMethodManager imm =
					(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the system soft keyboard, with hideKeyboardReceiver as the result receiver, so
			// only the custom keypad appears.
			imm.hideSoftInputFromWindow(getWindowToken(), 0, hideKeyboardReceiver);
			if (!delayHandler.hasMessages(0)) {
				delayHandler.sendEmptyMessageDelayed(0, 300);
			}
		} else {
			// Dropping the pending message stops a delayed show from firing after focus has moved
			// away.
			delayHandler.removeMessages(0);

			if (keyboard != null)
				if (keyboard.isShowing())
					keyboard.hide();
		}
	}


}
