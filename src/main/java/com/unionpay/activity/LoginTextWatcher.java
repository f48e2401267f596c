package com.unionpay.activity;

import android.text.Editable;
import android.view.View;

import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPEditText;

final class LoginTextWatcher implements EditTextWatcher {

	/**
	 * Keeps a reference to the login screen and reads its fields directly on every edit.
	 */
	LoginTextWatcher(UPActivityLogin upActivityLogin) {
		login = upActivityLogin;
	}

	@Override
	public void onTextEdited(UPEditText upEditText, Editable s) {
		// Recomputed on every edit of the username, password or code field. Both the username and
		// the password must be non-empty, and a captcha on screen must be filled in.
		login.loginButton.setEnabled((!login.usernameField.isEmpty()) && (!login.passwordField.isEmpty()) &&
				(login.verifyCodeContainer.getVisibility() != View.VISIBLE ||
				login.verifyCodeView.isCodeComplete()));
	}

	@Override
	public void onTextChangedAt(UPEditText upEditText, CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void onTextChanging(UPEditText upEditText, CharSequence s, int start, int before,
			int count) {
		// Tracks the first character typed into an empty, focused username or password field.
		if (upEditText.getId() == login.usernameField.getId() && login.usernameField.hasFocus() && login.usernameField.isEmpty()) {
			login.trackEventName("login_user");
		} else if (upEditText.getId() == login.passwordField.getId() && login.passwordField.hasFocus() && login.passwordField.isEmpty()) {
			login.trackEventName("login_pwd");
		}
	}

	UPActivityLogin login;
}
