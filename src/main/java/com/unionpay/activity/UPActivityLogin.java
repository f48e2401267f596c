/*
 * Runs the login screen and a two-step sign-in. onCreate styles the fields, attaches the shared
 * LoginTextWatcher and LoginClickListener, and prefills the saved account and any credentials from
 * the intent. The reply to request 45 stores loginResp and sends "user.newGet" as request 46,
 * keyed by the user id. The reply to 46 stores userGetResp and records the login with
 * gestureManager. It then either opens a gesture reset (request 128) or finishes through onCancel.
 * Every exit through navigateOnFinish picks the main-screen "info" extra from loginTimeoutType.
 */
package com.unionpay.activity;

import com.unionpay.base.IGestureParent$LoginTimeoutType;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonParseException;
import com.unionpay.R;
import com.unionpay.base.IGestureParent;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.gesture.UPActivityGesturePasswordReset;
import com.unionpay.gson.GsonHolder;
import com.unionpay.gson.ParameterizedTypeImpl;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUserGetReqReqParam;
import com.unionpay.network.model.resp.UPLoginRespParam;
import com.unionpay.network.model.resp.UPResponse;
import com.unionpay.network.model.resp.UPUserGetRespParam;
import com.unionpay.ui.AvatarActionListener;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPVerifyCodeView;

import java.lang.reflect.Type;

public class UPActivityLogin extends UPActivityBase implements AvatarActionListener {

	/**
	 * These views are package-private so LoginClickListener and LoginTextWatcher can read them
	 * directly.
	 */
	View verifyCodeContainer;
	UPEditText usernameField;
	UPEditText passwordField;
	UPButton loginButton;
	UPVerifyCodeView verifyCodeView;
	/**
	 * Set only when request 45 succeeds with user info. Case 46 dereferences it, so 46 must follow
	 * a successful 45.
	 */
	private UPLoginRespParam loginResp = null;
	/**
	 * Set in case 46. onCancel dereferences it, which is why the gesture-reset result checks it
	 * for null first.
	 */
	private UPUserGetRespParam userGetResp = null;
	/**
	 * Chooses where navigateOnFinish goes. It falls back to the failed-to-main, succeeded-to-mine
	 * type when the intent has no "type" extra.
	 */
	private IGestureParent$LoginTimeoutType loginTimeoutType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setSecureFlag();
		setContentView(R.layout.activity_login);
		setTitleBarTransparent();
		setTitleText(LocalStrings.getString("title_login"));
		loginTimeoutType = (IGestureParent$LoginTimeoutType) getIntent().getSerializableExtra("type");
		if (null == loginTimeoutType)
			loginTimeoutType = IGestureParent$LoginTimeoutType.LOGIN_PARAM_FAILED_TO_MAIN_SUCCEED_TO_MINE;

		setTitleText(LocalStrings.getString("app_name"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_close));

		usernameField = (UPEditText) findViewById(R.id.et_account);
		usernameField.setBackgroundDrawable(null);
		usernameField.applyTextStyle(this, R.style.UPEdit_Medium);
		usernameField.setTextColor(getResources().getColor(R.color.black));
		usernameField.setHintColor(getResources().getColor(R.color.gray));
		usernameField.setHint(LocalStrings.getString("hint_login_account"));
		usernameField.addTextWatcher(textWatcher);

		passwordField = (UPEditText) findViewById(R.id.et_pwd);
		passwordField.setBackgroundDrawable(null);
		passwordField.applyTextStyle(this, R.style.UPEdit_Medium);
		passwordField.setPasswordType();
		passwordField.setTextColor(getResources().getColor(R.color.black));
		passwordField.setHintColor(getResources().getColor(R.color.gray));
		passwordField.setHint(LocalStrings.getString("hint_login_pwd"));
		passwordField.addTextWatcher(textWatcher);

		verifyCodeContainer = findViewById(R.id.view_verify_code);
		verifyCodeView = (UPVerifyCodeView) findViewById(R.id.et_verify_code);
		UPEditText codeEdit = verifyCodeView.getCodeEdit();
		codeEdit.setBackgroundDrawable(null);
		codeEdit.applyTextStyle(this, R.style.UPEdit_Medium);
		codeEdit.setTextColor(getResources().getColor(R.color.black));
		codeEdit.setHintColor(getResources().getColor(R.color.gray));
		codeEdit.setHint(LocalStrings.getString("hint_verify_code"));
		codeEdit.addTextWatcher(textWatcher);

		loginButton = (UPButton) findViewById(R.id.btn_login);
		// Starts disabled. The text watcher enables it once both fields are non-empty and any
		// visible captcha is complete.
		loginButton.setEnabled(false);
		loginButton.setOnClickListener(clickListener);

		findViewById(R.id.btn_register).setOnClickListener(clickListener);
		findViewById(R.id.tv_problem).setOnClickListener(clickListener);
		findViewById(R.id.tv_findpassword).setOnClickListener(clickListener);

		// Prefills the last saved account.
		String username = gestureManager.getLoginName();
		if (!TextUtils.isEmpty(username)) {
			usernameField.setText(username);
			usernameField.setCursorPosition(username.length());
		}

		// This runs after the saved-account prefill, so credentials in the intent override the
		// saved username.
		fillFromIntent(getIntent());
		// Opens the reset-password page under request code 135. onActivityResult refills the
		// fields if that page returns credentials, and otherwise closes this screen.
		if (IGestureParent$LoginTimeoutType.LOGIN_PARAM_DIRECT_TO_MODIFY_PWD == loginTimeoutType) {
			String url = dataEngine.getUrl("reset_pwd_url", true);
			String title = LocalStrings.getString("title_forget_password");
			Intent intent = new Intent(this, UPActivityWeb.class);
			intent.putExtra("url", url);
			intent.putExtra("last_native_is_login", this instanceof UPActivityLogin);
			startActivityForResult(intent, 135);
		}
	}

	/**
	 * Acts only when both extras are non-empty. It hides the captcha, so the two filled fields
	 * already meet the watcher's rule and the button can be enabled directly.
	 */
	private void fillFromIntent(Intent intent) {
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			verifyCodeContainer.setVisibility(View.GONE);
			usernameField.setText(username);
			usernameField.setCursorPosition(username.length());

			passwordField.setText(password);
			passwordField.setCursorPosition(password.length());
			loginButton.setEnabled(true);
		}
	}


	/**
	 * true shows the processing dialog. false dismisses every dialog.
	 */
	private void setLoading(boolean enabled) {
		if (enabled) {
			showProgressDialog(LocalStrings.getString("tip_processing"));
		} else {
			dismissDialogs();
		}
	}

	/**
	 * For example, FAILED_TO_MAIN_SUCCEED_TO_MINE with succeed2Mine true sends info 4, and with
	 * false sends info 0. ALL_BACK_TO_MAIN always sends 0, and any other type only finishes.
	 * CLEAR_TOP with SINGLE_TOP reuses an existing main activity in the task instead of stacking a
	 * new one.
	 */
	private void navigateOnFinish(boolean succeed2Mine) {
		switch (loginTimeoutType) {
			case LOGIN_PARAM_ALL_BACK_TO_MAIN: {
				Intent backToMain = new Intent(this, UPActivityMain.class);
				backToMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				backToMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				backToMain.putExtra("info", 0);
				startActivity(backToMain);
				break;
			}
			case LOGIN_PARAM_FAILED_TO_MAIN_SUCCEED_TO_MINE:
			case LOGIN_PARAM_DIRECT_TO_MODIFY_PWD:
				if(succeed2Mine) {
					Intent goto_mine = new Intent(this, UPActivityMain.class);
					goto_mine.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goto_mine.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					goto_mine.putExtra("info", 4);
					startActivity(goto_mine);
				} else  {
					Intent backToMain = new Intent(this, UPActivityMain.class);
					backToMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					backToMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					backToMain.putExtra("info", 0);
					startActivity(backToMain);
				}
				break;
			default:
				break;
		}
		// Runs for every type, so this screen always closes here.
		finish();
		overridePendingTransition(R.anim.anim_still, R.anim.bottom_out);
	}


	@Override
	protected final void finishUnlessHold() {
		// Takes the failure path, the same as the back button.
		navigateOnFinish(false);
	}

	@Override
	protected final void onRequestResult(UPID id, String result) {
		super.onRequestResult(id, result);
		int codeId = id.getID();
		switch (codeId) {
			case 45: {
				boolean shouldTrack = false;
				// Closes the progress dialog that the click listener opened before sending.
				dismissDialogs();
				Type type = new ParameterizedTypeImpl(UPResponse.class, UPLoginRespParam.class);
				try {
					UPResponse<UPLoginRespParam> resp = GsonHolder.getGson().<UPResponse<UPLoginRespParam>>fromJson(result, type);
					// A success reply lacking params or user info is handled as code "10003", the
					// same as unparsable JSON.
					if (resp.isSuccess()) {
						UPLoginRespParam respParam = resp.getParams(UPLoginRespParam.class);
						if (respParam != null && respParam.getUserInfo() != null) {
							loginResp = respParam;
							// The user id travels with id 46 so the profile fetch is tied to this
							// account.
							UPID newId = new UPID(46, respParam.getUserInfo().getUserID());
							UPUserGetReqReqParam getParam = new UPUserGetReqReqParam(DeviceInfo.getOsName(), DeviceInfo.getSdkVersion());
							UPRequest<UPUserGetReqReqParam> upRequest = new UPRequest<UPUserGetReqReqParam>("user.newGet", getParam);
							sendEncryptedRequest(newId, UPNetworkRequest.Encrypt.VID, upRequest);
							shouldTrack = true;
						}
						if (!shouldTrack) {
							handleResult(id, "10003");
						}
					} else {
						String errorCode = resp.getRespCode();
						String errorDesc = resp.getRespDesc();
						trackEventSimple(
								"loginFail",
								PayConstants.errorKeys,
								new Object[] {
										errorCode,
										errorDesc
								}
						);
						// A failed reply may still carry a verify id and URL. When it does, the
						// captcha is shown with a fresh image and the button stays disabled until
						// the code is complete.
						showToastWithIconMessage(resp.getRespDesc());
						UPLoginRespParam loginRespParam = resp.getParams(UPLoginRespParam.class);
						if (loginRespParam != null) {
							String verifyId = loginRespParam.getVerifyId();
							String verifyUrl = loginRespParam.getVerifyUrl();
							if (!TextUtils.isEmpty(verifyId) && !TextUtils.isEmpty(verifyId) ) {
								verifyCodeContainer.setVisibility(View.VISIBLE);
								verifyCodeView.setVerifyCode(verifyId);
								// For example, verifyUrl "u?id=" with verifyId "7" gives
								// "u?id=7&color=f1f1ef".
								verifyCodeView.setImageUrl(verifyUrl + verifyId + "&color=f1f1ef");
								verifyCodeView.getCodeEdit().setText("");
								verifyCodeView.refresh();
								loginButton.setEnabled(false);
							} else {
								// With no new captcha but one already on screen, the typed code is
								// cleared and the image refreshed, so a used code is not resent.
								if ( verifyCodeContainer.getVisibility() == View.VISIBLE ) {
									verifyCodeView.getCodeEdit().setText("");
									verifyCodeView.refresh();
									loginButton.setEnabled(false);
								}
							}
						}
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
					handleResult(id, "10003");
				}
				break;
			}
			case 46: {
				// Depends on loginResp from case 45.
				UPUserInfo userInfo = loginResp.getUserInfo();
				if (userInfo != null) {
					// The flow continues only when the result parses into a non-null profile.
					UPUserGetRespParam getRespParam = sendRequestSync(id, result, UPUserGetRespParam.class);
					if (getRespParam != null) {
						userGetResp = getRespParam;
						if (userInfo == null) {
							throw new JsonParseException("userinfo is needed");
						}
						// Falls back to the typed username when the server sends none.
						if (TextUtils.isEmpty(userInfo.getUserName())) {
							userInfo.setUserName(usernameField.getText().toString());
						}
						// The typed name is saved here, and onCreate prefills it on the next
						// visit.
						gestureManager.setLoginName(usernameField.getText().toString());
						gestureManager.setUid(userInfo.getUserID());
						gestureManager.onLoginOk();
						// The break leaves the screen open. Case 128 in onActivityResult finishes
						// the login once the reset returns RESULT_OK.
						if (gestureManager.isGestureUnset()) {
							// the login finishes once the gesture password reset returns
							Intent intent = new Intent(this, UPActivityGesturePasswordReset.class);
							intent.putExtra("activity_hold", true);
							startActivityForResult(intent, 128);
							break;
						}
						onCancel();
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Completes a login. It publishes the fetched profile to dataEngine, tracks the success with
	 * the user id, sets result code 100 and leaves by the success path. It requires userGetResp to
	 * be set.
	 */
	private void onCancel() {
		dataEngine.setUserInfo(userGetResp.getUserInfo());
		String username = userGetResp.getUserInfo().getUserName();
		setLoading(true);
		trackEventSimple(
			"loginSuccess",
			PayConstants.uidKeys,
			new Object[]{ dataEngine.getUserInfo().getUserID() }
		);
		setResult(100);
		navigateOnFinish(true);
	}

	@Override
	protected final void onNavigateByAction(UPID id, String respCode, String redirectUrl) {
		super.onNavigateByAction(id, respCode, redirectUrl);

		int x = id.getID();
		switch (x) {
			case 45: {
				navigateToModule("loginFail", respCode);
				dismissDialogs();
				if (verifyCodeContainer.getVisibility() == View.VISIBLE) {
					verifyCodeView.getCodeEdit().setText("");
					verifyCodeView.refresh();
				}
				setLoading(false);
				break;
			}
			case 46: {
				dismissDialogs();
				if (verifyCodeContainer.getVisibility() == View.VISIBLE) {
					verifyCodeView.getCodeEdit().setText("");
					verifyCodeView.refresh();
				}
				setLoading(false);
				break;
			}
			default: break;
		}
	}

	@Override
	protected final String getPageName() {
		return "LoginView";
	}

	@Override
	public final boolean needsLoginCheck() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 128: {
				if (RESULT_OK == resultCode) {
					// Only a successful gesture reset after the profile has loaded completes the
					// login.
					if (null != userGetResp)
						onCancel();
				}
				break;
			}
			case 135:
				// bit 0x10 of the result code marks returned credentials
				if ((0x10 & resultCode) != 0) {
					if (data != null) {
						fillFromIntent(data);
					}
				} else {
					// Any other reset-page result closes this screen directly, without
					// navigateOnFinish.
					finish();
				}
				break;
			case 110:
				// Same credential refill as 135, but other results leave this screen open.
				if ((0x10 & resultCode) != 0) {
					if (data != null) {
						fillFromIntent(data);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back counts as a failed login for navigation.
		navigateOnFinish(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance gets new credentials here instead of through onCreate.
		fillFromIntent(intent);
	}

	@Override
	public final void onScanPhoto() {
	}

	@Override
	public final void onCancel2() {
	}

	/**
	 * Reached from tv_problem. It tracks the tap, then opens the common-questions page with a
	 * slide-in animation.
	 */
	@Override
	public final void onOptionOne() {
		trackEventSimple(
				"forgetPasswordApply",
				null,
				null
		);
		String url = dataEngine.getUrl("questions_url_new", true);
		String title = LocalStrings.getString("text_common_problems");
		openWebPageAuto(url);
		overridePendingTransition(R.anim.slide_right_in, R.anim.anim_still);
	}

	@Override
	public final void onOptionTwo() {
		// Reached from tv_findpassword.
		String url = dataEngine.getUrl("reset_pwd_url", true);
		String title = LocalStrings.getString("title_forget_password");
		openWebPageAuto(url);
	}

	/**
	 * Field initializers run at construction, before onCreate attaches these to the views. Both
	 * helpers hold this activity to read its fields.
	 */
	private EditTextWatcher textWatcher = new LoginTextWatcher(this);

	private View.OnClickListener clickListener = new LoginClickListener(this);
}
