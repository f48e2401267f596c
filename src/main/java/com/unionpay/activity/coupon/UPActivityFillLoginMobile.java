/*
 * Screen where the user binds a login mobile by entering a number, requesting an SMS code, and
 * submitting the number, the code and a password. The send control in the SMS item validates the
 * mobile and calls sendSmsCode with request id 83, and the submit button calls submit, which uses
 * id 84. Successful responses come back through onRequestResult by id: id 83 starts the SMS
 * countdown, and id 84 updates the cached user info and closes the screen through onCancel2.
 * Failures for the same ids arrive in onNavigateByAction. smsCounting is shared between the
 * countdown listener and the text watcher, so edits made during a countdown keep sending disabled.
 */
package com.unionpay.activity.coupon;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPFillLoginMobileReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPSendCodeReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.SmsCountdownListener;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemMobile;
import com.unionpay.widget.UPItemSmsCode;

public class UPActivityFillLoginMobile extends UPActivityBase {

	UPItemSmsCode smsCodeItem;
	UPItemMobile mobileItem;
	private UPEditText passwordEdit;
	UPButton submitButton;
	/**
	 * Set only by smsListener and read by textWatcher, so edits made while a countdown runs do not
	 * turn the send control back on.
	 */
	boolean smsCounting = false;

	/**
	 * Toggles smsCounting around the countdown started by onRequestResult id 83. On finish, the
	 * send state is recomputed from the mobile item the same way the text watcher does, now
	 * without the counting check.
	 */
	private SmsCountdownListener smsListener = new SmsCountdownListener() {
		@Override
		public final void onCountdownStart() {
			smsCounting = true;
			smsCodeItem.setSendEnabled(false);
		}

		@Override
		public final void onCountdownFinish() {
			smsCounting = false;
			smsCodeItem.setSendEnabled(!mobileItem.isInputValid());
		}
	};

	/**
	 * Attached as the SMS item's send click listener. An invalid mobile shows an error toast with
	 * the item's tag appended (the localized mobile label set in onCreate) and sends nothing.
	 * Otherwise a progress dialog stays up until id 83 answers.
	 */
	private View.OnClickListener passwordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!mobileItem.isValid()) {
				showToastWithIconMessage(LocalStrings
						.getString("error_item_incorrect")
						+ mobileItem.getTag());
				return;
			}

			showProgressDialog(LocalStrings.getString("tip_processing"));

			sendSmsCode(mobileItem.getMobileNumber());
		}
	};

	@Override
	protected final void onRequestResult(UPID reqID, String data) {
		super.onRequestResult(reqID, data);
		// These ids match the ones passed to sendEncryptedRequestById: 83 for sys.sendCode and 84
		// for user.fillLoginMobile.
		switch (reqID.getID()) {
		case 83:
			// When sendRequestSync yields null, the progress dialog stays up and the countdown
			// does not start.
			if (sendRequestSync(reqID, data, UPRespParam.class) != null) {
				dismissDialogs();
				smsCodeItem.startCountdown();
			}
			break;
		case 84:
			if (sendRequestSync(reqID, data, UPRespParam.class) != null) {
				dismissDialogs();
				// Sets supDownloadBill to "1" on the cached user info and writes it back to the
				// data engine before closing, so later reads see the new value.
				UPUserInfo userInfo = dataEngine.getUserInfo();
				userInfo.setSupDownloadBill("1");
				dataEngine.setUserInfo(userInfo);
				onCancel2();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNavigateByAction(UPID reqID, String data, String addition) {
		super.onNavigateByAction(reqID, data, addition);
		// Error-side counterpart of onRequestResult, using the same ids.
		switch (reqID.getID()) {
		case 84:
			clearToast();
			dismissDialogs();
			// Result code "64" gets a fixed localized message. Any other code shows the
			// server-supplied addition text; if addition is empty, only the toast and dialogs are
			// cleared.
			if ("64".equals(data)) {
				showConfirmDialogFull(-1, null, LocalStrings
						.getString("text_login_mobile_has_been_registered"),
						LocalStrings.getString("btn_know"), null);
			} else if (!TextUtils.isEmpty(addition)) {
				showConfirmDialogFull(-1, null, addition,
						LocalStrings.getString("btn_know"), null);
			}
			break;
		case 83:
			dismissDialogs();
			// Restores the send control so the user can ask for a code again after a failed send.
			smsCodeItem.resetButton();
			break;
		default:
			break;
		}
	}

	protected void sendSmsCode(String mobile) {
		UPRequest req = new UPRequest("sys.sendCode",
				new UPSendCodeReqParam(mobile, "3"));
		sendEncryptedRequestById(83, Encrypt.VID, req);
	}

	protected void submitLoginMobile(String mobile, String smscode,
			String password) {
		UPRequest req = new UPRequest("user.fillLoginMobile",
				new UPFillLoginMobileReqParam(mobile, smscode, password));
		sendEncryptedRequestById(84, Encrypt.VID, req);
	}

	@Override
	protected final String getPageName() {
		return "FillLoginMobileView";
	}

	/**
	 * Reads all three fields at click time and checks none of them here. A rejected submission
	 * comes back through onNavigateByAction id 84.
	 */
	public final void submit() {
		showProgressDialog(LocalStrings.getString("tip_processing"));
		submitLoginMobile(mobileItem.getMobileNumber(), smsCodeItem.getSmsCode(),
				passwordEdit.getText().toString());
	}

	/**
	 * Called in this class only from onRequestResult id 84, after the user info update.
	 */
	protected void onCancel2() {
		showToastWithIconMessage(LocalStrings
				.getString("tip_fill_login_mobile_success"));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fill_login_mobile);
		setTitleText(LocalStrings.getString("title_fill_login_mobile"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

		mobileItem = (UPItemMobile) findViewById(R.id.item_mobile);
		mobileItem.setStyle(ItemStyle.SQUARE);
		mobileItem.setDisplayText(LocalStrings.getString("text_mobile"));
		mobileItem.setTag(LocalStrings.getString("text_mobile"));
		// The same textWatcher is attached to all three inputs, so an edit in any of them
		// recomputes both the send and submit states.
		mobileItem.addTextListener(textWatcher);

		smsCodeItem = (UPItemSmsCode) findViewById(R.id.item_sms_code);
		smsCodeItem.setStyle(ItemStyle.SQUARE);
		smsCodeItem.setDisplayText(LocalStrings.getString("name_item_sms"));
		smsCodeItem.setSmsClickListener(passwordClickListener);
		smsCodeItem.setTag(LocalStrings.getString("name_item_sms"));
		smsCodeItem.addTextListener(textWatcher);
		smsCodeItem.setCountdownListener(smsListener);
		// Sending starts disabled until the first edit runs the text watcher.
		smsCodeItem.setSendEnabled(false);
		
		passwordEdit =  (UPEditText) findViewById(R.id.item_loginpwd);
		
		passwordEdit.applyTextStyle(this, R.style.UPEdit_Medium_Black);
		passwordEdit.setPasswordType();
		// The padding_30 dimension is applied to the inner edit area, while the outer padding is
		// zeroed.
		int padding = getResources().getDimensionPixelSize(R.dimen.padding_30);
		passwordEdit.setPadding(0 , 0, 0, 0);
		passwordEdit.setEditPadding(padding, 0, 0, 0);
		passwordEdit.setFocusable(true);
		passwordEdit.setFocusableInTouchMode(true);
		passwordEdit.setTextColor(getResources().getColor(R.color.black));
		passwordEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_input_square_normal));
		passwordEdit.setHint(LocalStrings.getString("hint_tellpassword"));
		passwordEdit.setTag(LocalStrings.getString("hint_tellpassword"));
		passwordEdit.addTextWatcher(textWatcher);

		submitButton = (UPButton) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(submitClickListener);
	}

	/**
	 * Runs on every edit of the mobile, SMS code or password field. Only onTextEdited does any
	 * work.
	 */
	private EditTextWatcher textWatcher = new EditTextWatcher() {

		@Override
		public void onTextEdited(UPEditText view, Editable s) {
			// While smsCounting is true, sending stays disabled whatever the mobile input holds.
			smsCodeItem.setSendEnabled(!mobileItem.isInputValid() && !smsCounting);
			submitButton.setEnabled(!(smsCodeItem.isInputValid() || mobileItem
					.isInputValid()));
		}

		@Override
		public void onTextChanging(UPEditText view, CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void onTextChangedAt(UPEditText view, CharSequence s, int start, int before,
				int count) {
		}
	};

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			submit();
		}
	};

	/**
	 * These accessors expose the screen's views: onScanPhoto returns the mobile item and onCancel
	 * returns the password field.
	 */
	public final UPItemMobile onScanPhoto() {
		return mobileItem;
	}

	public final UPEditText onCancel() {
		return passwordEdit;
	}

	public final UPItemSmsCode getSmsCodeItem() {
		return smsCodeItem;
	}

	public final UPButton getSubmitButton() {
		return submitButton;
	}

}
