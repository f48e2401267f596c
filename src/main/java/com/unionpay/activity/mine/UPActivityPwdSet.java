/*
 * Changes the signed-in user's password. The save button stays disabled until all three fields
 * have text. On save, the new password is checked against the length, blank, character-class and
 * Chinese-character rules, and then against the confirmation. Only then is request 51 sent
 * encrypted. Success clears the stored user, logs out the gesture state and opens the login
 * screen. Failure dismisses the dialog and logs an event.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPPwdSetReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemTextInput;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 *
 */
public class UPActivityPwdSet extends UPActivityBase {
	/**
	 * The rule strings are read from LocalStrings once, when the class is initialized, and the
	 * Chinese-character pattern is compiled then too.
	 */
	private static final String DIGIT_REGEX=LocalStrings.getString("digit_regex");
	private static final String LETTER_REGEX=LocalStrings.getString("letter_regex");
	private static final String BLANK_REGEX=LocalStrings.getString("blank_regex");
	private static final String CHECK_CHN_REGEX=LocalStrings.getString("check_chn_regex");
	private static final Pattern chnPattern = Pattern.compile(CHECK_CHN_REGEX);
	UPItemTextInput originalPwdInput,newPwdInput,confirmPwdInput;
	private void showTip(String message) {
		showConfirmDialog(
				0,
				message,
				LocalStrings.getString("btn_ok"),
				null);
	}
	
	@Override
	protected void onRequestResult(UPID id, String result) {
		super.onRequestResult(id, result);
		// The only request this page sends is 51, so any result is treated as the password change.
		// The user is then logged out and sent to sign in again with request code 101.
		UPRespParam resp = (UPRespParam) sendRequestSync(id, result, UPRespParam.class);
		if (resp != null) {
			dismissDialogs();
			showToastWithIconMessage(LocalStrings.getString("toast_pwdset_succ"));
			dataEngine.setUserInfo((UPUserInfo)null);
			gestureManager.onLogoutByUser();
			Intent i = new Intent(this, UPActivityLogin.class);
			i.putExtra("type", getLoginTimeoutType());
			startActivityForResult(i, 101);
			overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
		}
	}
	
	@Override
	protected void onNavigateByAction(UPID id, String errcode, String errdesc) {
		super.onNavigateByAction(id, errcode, errdesc);
		// Dismissed before the switch so that the progress dialog closes on every failure, not
		// only for request 51.
		dismissDialogs();
		switch (id.getID()) {
		default: {
			break;
		}
		case 51: {
			trackEventSimple(
					"pwd_reset_fail",
					PayConstants.errorKeys,
					new Object[]{errcode, errdesc});
			break;
		}
		}
	}

	@Override
	protected void onTitleRightClick() {
		// Rules run in a fixed order, and only a password passing them all is compared with the
		// confirmation.
		String originalPwd=originalPwdInput.getInputText().toString();
		String newPwd=newPwdInput.getInputText().toString();
		String confirmPwd=confirmPwdInput.getInputText().toString();
		boolean validated = true;
		// `String.matches` needs the whole string to match, so a password rejected here consists
		// entirely of what DIGIT_REGEX or LETTER_REGEX accepts.
		if (newPwd.matches(DIGIT_REGEX) || newPwd.matches(LETTER_REGEX)) {
			validated = false;
		} else if (newPwd.getBytes().length > 16 || newPwd.getBytes().length < 6 || !newPwd.equals(newPwd.replaceAll(BLANK_REGEX, ""))) {
			validated = false;
		} else {
			Matcher match = chnPattern.matcher(newPwd);
			// `find` rejects the password if any part of it matches the Chinese-character pattern.
			if (match.find()) {
				validated = false;
			}
		}
		if (!validated) {
			showTip(LocalStrings.getString("toast_pwdset_set_tip"));
		}
		else if(!newPwd.equals(confirmPwd)){
			showTip(LocalStrings.getString("toast_pwdset_same_tip"));
		}
		else {
			trackEventSimple("pwd_reset_submit", null, null);
			showProgressDialog(LocalStrings.getString("tip_processing"));
			UPPwdSetReqParam params = new UPPwdSetReqParam(originalPwd, newPwd);
			UPRequest request = new UPRequest("user.chngPwd", params);
			// Encrypted with VID under id 51, which the result and failure handlers above use.
			sendEncryptedRequestById(51, UPNetworkRequest.Encrypt.VID, request);
		}
	}
	
	@Override
	protected String getPageName() {
		return "PasswordSetView";// 密码设置页
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setSecureFlag();

		setContentView(R.layout.activity_pwdset);
		setTitleText(LocalStrings.getString("title_myinfo_pwdset"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightButtonText(LocalStrings.getString("btn_save"));
		// Save starts disabled; `onTextChangedAt` turns it on only when all three fields are
		// non-empty.
		setRightButtonsEnabled(false);

		originalPwdInput=(UPItemTextInput)findViewById(R.id.edit_original_pwd);
		newPwdInput=(UPItemTextInput)findViewById(R.id.edit_new_pwd);
		confirmPwdInput=(UPItemTextInput)findViewById(R.id.edit_confirm_pwd);
		originalPwdInput.setDisplayText(LocalStrings.getString("label_pwdset_origpwd"));
		newPwdInput.setDisplayText(LocalStrings.getString("label_pwdset_newpwd"));
		confirmPwdInput.setDisplayText(LocalStrings.getString("label_pwdset_confpwd"));
		newPwdInput.setPlaceholder(LocalStrings.getString("hint_new_pwd_input"));
		
		originalPwdInput.setGravityValue(129);
		newPwdInput.setGravityValue(129);
		confirmPwdInput.setGravityValue(129);
		
		originalPwdInput.setMaxLength(64);
		// The new and confirm fields stop at 16 characters, the same upper bound the byte-length
		// rule applies to ASCII input.
		newPwdInput.setMaxLength(16);
		confirmPwdInput.setMaxLength(16);
		
		originalPwdInput.setImeAction(5);
		newPwdInput.setImeAction(5);
		confirmPwdInput.setImeAction(6);

		// The shared watcher already exists here, because field initializers run before
		// `onCreate`.
		originalPwdInput.addTextListener(textWatcher);
		newPwdInput.addTextListener(textWatcher);
		confirmPwdInput.addTextListener(textWatcher);
		
		confirmPwdInput.setStyle(ItemStyle.SQUARE);
		originalPwdInput.setStyle(ItemStyle.SQUARE);
		newPwdInput.setStyle(ItemStyle.SQUARE);
		
		}

	private EditTextWatcher textWatcher = new EditTextWatcher() {
		@Override
		public void onTextChanging(UPEditText view, CharSequence s, int start, int before, int count){
			// Each field fires its own tracking event while it has focus and its input is valid;
			// this can repeat on every keystroke.
			if(view.getId()==originalPwdInput.getEditText().getId()&&originalPwdInput.hasFocus()&&originalPwdInput.isInputValid()){
					trackEventName("pwd_reset_input_pwd");
			}
			else if(view.getId()==newPwdInput.getEditText().getId()&&newPwdInput.hasFocus()&&newPwdInput.isInputValid()){
					trackEventName("pwd_reset_input_new_pwd");
			}
			else if(view.getId()==confirmPwdInput.getEditText().getId()&&confirmPwdInput.hasFocus()&&confirmPwdInput.isInputValid()){
					trackEventName("pwd_reset_confirm_new_pwd");
			}
		}

		@Override
		public void onTextChangedAt(UPEditText view, CharSequence s, int start, int before,
				int count) {
			// Only emptiness is checked here; the password rules are applied on save.
			boolean originalPwdOk=!TextUtils.isEmpty(originalPwdInput.getInputText().toString());
			boolean newPwdOk=!TextUtils.isEmpty(newPwdInput.getInputText().toString());
			boolean confirmPwdOk=!TextUtils.isEmpty(confirmPwdInput.getInputText().toString());
			setRightButtonsEnabled(originalPwdOk&&newPwdOk&&confirmPwdOk);
		}

		@Override
		public void onTextEdited(UPEditText view, Editable s) {
		}
	};
}
