/*
 * Routes clicks on the login screen's views to UPActivityLogin. For the login button it checks the
 * username, attaches the captcha when one is on screen, shows a progress dialog and sends an
 * encrypted "user.newLogin" request under id 45. UPActivityLogin.onRequestResult and
 * onNavigateByAction then handle that response under case 45.
 */
package com.unionpay.activity;

import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.req.UPLoginReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

final class LoginClickListener implements View.OnClickListener {

	LoginClickListener(UPActivityLogin upActivityLogin) {
		login = upActivityLogin;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_problem:
				login.onOptionOne();
				break;
			case R.id.tv_findpassword:
				login.onOptionTwo();
				break;
			case R.id.btn_login: {
				login.trackEventName("loginSubmit");
				String username = login.usernameField.getText().toString();
				String password = login.passwordField.getText().toString();
				// A non-empty regex from the data engine replaces the built-in checks entirely.
				// With an empty pattern, the username must pass at least one of the email, mobile
				// or account checks.
				String pattern = login.dataEngine.getLoginRegex();
				if (!TextUtils.isEmpty(pattern)) {
					if (!username.matches(pattern)) {
						login.showToastWithIconMessage(LocalStrings.getString("error_account_format"));
						return;
					}
				} else if (!UPUtils.verifyEmail(username)
						&& !UPUtils.verifyMobile(username)	&&
						!UPUtils.verifyAccount(username)) {
					login.showToastWithIconMessage(LocalStrings.getString("error_account_format"));
					return;
				}

				// Both stay null when the captcha is hidden, so the request carries no captcha
				// then.
				String verifyId = null; String verifyCode = null;
				if (login.verifyCodeContainer.getVisibility() == View.VISIBLE) {
					verifyId = login.verifyCodeView.getVerifyCode();
					verifyCode = login.verifyCodeView.getCodeEdit().getText().toString();
				}
				login.showProgressDialog(LocalStrings.getString("tip_processing"));
				UPRequest<UPLoginReqParam> req = new UPRequest<UPLoginReqParam>("user.newLogin",
						new UPLoginReqParam(username, password, verifyId, verifyCode));
				// Id 45 ties the reply to case 45 in UPActivityLogin.
				login.sendEncryptedRequestById(45, UPNetworkRequest.Encrypt.VID, req);
				break;
			}
			case R.id.btn_register:
				login.trackEventName("registerApply");
				String url = login.dataEngine.getUrl(
						"register_url", true);
				String title = LocalStrings.getString("title_register");
				login.openWebPageAuto(url);
				break;
			default:
				break;
		}
	}

	UPActivityLogin login;
}
