/*
 * Drives the login screen: onCreate snapshots the locally stored sections and builds an
 * account/password/verify-code grid, and submitLogin checks the account and posts a login request
 * (cmd 12) carrying those snapshots. A successful reply stores the user info and decides, per
 * section and per bill, whether to upload, download or do nothing. Uploads go first and the
 * planned downloads stay in fields until the cmd-39 reply. The cmd-40 reply, or having nothing to
 * sync, ends in initLoadingViews, which finishes with result 1. A failed reply can reveal the
 * verify-code row, and cancelling finishes with result 2.
 */
package com.unionpay.client3.personalcenter;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.client3.UPActivityMain;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.clientbase.UPActivityGesturePasswordReset;
import com.unionpay.clientbase.UPEventType;
import com.unionpay.data.UPBills;
import com.unionpay.data.UPDataSection;
import com.unionpay.data.UPDataSync;
import com.unionpay.data.UPUserInfo;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.ui.UPTabGroup;
import com.unionpay.ui.UPUnderLineTextView;
import com.unionpay.ui.UPVerifyCodeView;
import com.unionpay.utils.UPConfig;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPPreferences;
import com.unionpay.utils.UPResource;
import com.unionpay.utils.UPUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityLogin extends UPActivityBase {
	/**
	 * Section keys looked up, in this order, in the login reply to decide what to sync.
	 */
	private static final String[] syncItems = { "shortcuts", "remind_days",
			"bills", "local_settings" };

	UPEditText accountEdit;
	UPEditText passwordEdit;
	UPVerifyCodeView verifyCodeView;
	UPButton loginButton;
	UPTabGroup tabGroup;

	/**
	 * Snapshots taken in onCreate before login, so the login message sends the data as it stood
	 * when the screen opened.
	 */
	String shortcutsData;
	String remindDaysData;
	String billsData;
	String localSettingsData;
	String orderUpdateTime;
	String message;

	private UPUnderLineTextView registerText;

	private int loginType;
	/**
	 * Planned downloads are kept in fields so the cmd-39 reply can start them after the upload has
	 * finished.
	 */
	private ArrayList<String> downloadItems = new ArrayList<String>();
	private ArrayList<String> downloadBillIds = new ArrayList<String>();

	/**
	 * Parallel lists where index i of both describes the same local bill; they are filled together
	 * in onCreate.
	 */
	ArrayList<String> billIds = new ArrayList<String>();
	ArrayList<String> billTimestamps = new ArrayList<String>();

	private View.OnClickListener clickListener = new LoginClickListener(this);

	private InputListener inputListener = new LoginInputListener(this);

	/**
	 * Static, so it can be called with the activity passed in as a parameter. It returns after a
	 * toast and sends nothing when the account check fails.
	 */
	static void submitLogin(UPActivityLogin login) {
		String verifyCode = null;
		int accountFlag = 0;
		String account = login.accountEdit.getInputText();
		String password = login.passwordEdit.getInputText();
		String accountPattern = login.dataManager.getAccountPattern();
		// A configured pattern replaces the built-in checks completely, so an account that matches
		// it is never tested as a mobile number or e-mail.
		if (!TextUtils.isEmpty(accountPattern)) {
			if (!account.matches(accountPattern)) {
				login.showToastMessage(UPResource.getString("toast_account_error"));
				return;
			}
		} else {
			// Without a configured pattern the account is checked as mobile, e-mail or account name
			if (!TextUtils.isEmpty(account)) {
				if (UPUtils.verifyMobile(account)) {
					accountFlag = 1;
				} else if (UPUtils.verifyEmail(account)) {
					// An e-mail address counts only up to 64 characters. A longer address leaves
					// accountFlag at 0 and is rejected even if it would pass verifyAccount,
					// because the else-if chain stops here.
					if (account.length() <= 64) {
						accountFlag = 1;
					}
				} else if (UPUtils.verifyAccount(account)) {
					accountFlag = 1;
				}
			}
			if (accountFlag == 0) {
				login.showToastMessage(UPResource.getString("toast_account_error"));
				return;
			}
		}
		String verifyId;
		// Visibility 0 means the verify row is shown. Only then are the captcha id and typed code
		// sent; otherwise both stay null.
		if (login.tabGroup.getVerifyRowVisibility() == 0) {
			verifyId = login.verifyCodeView.getCode();
			verifyCode = login.verifyCodeView.getEditText().getInputText();
		} else {
			verifyId = null;
		}
		// The timestamp is stored per account under "order_upd_ts/<account>" (with "/" as the
		// Android separator). When nothing is stored yet, the current time is used.
		login.orderUpdateTime = UPPreferences.getString(login, "order_upd_ts" + File.separator + account,
				UPUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), 1);
		String request = UPMessageFactory.createLoginMessage(account, password, verifyId, verifyCode,
				login.message, login.shortcutsData,
				login.billIds.toArray(new String[login.billIds.size()]),
				login.billTimestamps.toArray(new String[login.billTimestamps.size()]),
				login.billsData, login.remindDaysData, login.localSettingsData,
				login.orderUpdateTime, "11");
		login.sendRequest(12, UPConfig.SERVER_URL, "POST", "2", request);
		login.showProgressDialog(UPResource.getString("tip_login_processing"));
	}

	/**
	 * Throws JSONException when a bills_app entry lacks app_id or app_action. onRequestSuccess
	 * catches that and hands the request to requestWithKey.
	 */
	private void handleLoginSuccess(JSONObject json) throws JSONException {
		UPPreferences.putString(this, "username", this.accountEdit.getInputText());
		this.dataManager.setUserInfo(new UPUserInfo().parse(json.toString()));
		UPUserInfo userInfo = this.dataManager.getUserInfo();
		if (userInfo != null) {
			updateAccountDisplay(true, userInfo.getAccountName());
		}
		// The lists are cleared so a second successful login does not repeat the downloads planned
		// by the first one.
		this.downloadItems.clear();
		this.downloadBillIds.clear();
		ArrayList<String> arrayList = new ArrayList<String>();
		for (String item : syncItems) {
			String data = json.optString(item);
			// Any value other than "download" or "upload" (case-insensitive), including a missing
			// key, leaves the section out of the sync.
			if ("download".equalsIgnoreCase(data)) {
				this.downloadItems.add(item);
			} else if ("upload".equalsIgnoreCase(data)) {
				arrayList.add(item);
			}
		}
		ArrayList<String> uploadBills = new ArrayList<String>();
		String bills = json.optString("bills_app");
		if (!TextUtils.isEmpty(bills)) {
			JSONArray billsArray = new JSONArray(bills);
			for (int i = 0; i < billsArray.length(); i++) {
				JSONObject jsonObject = billsArray.getJSONObject(i);
				String appId = jsonObject.getString("app_id");
				String appAction = jsonObject.getString("app_action");
				if ("download".equalsIgnoreCase(appAction)) {
					this.downloadBillIds.add(appId);
					// Any bill to download or upload also puts "bills" into the matching section
					// list once. This keeps the "bills" section in the sync even when the section
					// key itself was not flagged.
					if (!this.downloadItems.contains("bills")) {
						this.downloadItems.add("bills");
					}
				} else if ("upload".equalsIgnoreCase(appAction)) {
					uploadBills.add(appId);
					if (!arrayList.contains("bills")) {
						arrayList.add("bills");
					}
				}
			}
		}
		UPDataSync dataProvider = UPDataSync.getInstance(getApplicationContext());
		// Uploading has priority. For example, with shortcuts="upload" and bills="download", only
		// ["shortcuts"] is uploaded now, and ["bills"] waits in downloadItems for the cmd-39
		// reply.
		if (arrayList.size() <= 0 && uploadBills.size() <= 0) {
			if (this.downloadItems.size() <= 0 && this.downloadBillIds.size() <= 0) {
				initLoadingViews();
			} else {
				dataProvider.download(this.downloadItems.toArray(new String[this.downloadItems.size()]),
						this.downloadBillIds.toArray(new String[this.downloadBillIds.size()]), this.netCallback);
			}
		} else {
			dataProvider.upload(arrayList.toArray(new String[arrayList.size()]),
					uploadBills.toArray(new String[uploadBills.size()]), this.netCallback);
		}
	}

	@Override
	protected final void onRequestSuccess(NetRequest request, String response) {
		super.onRequestSuccess(request, response);
		try {
			switch (request.getCmd()) {
			case 12:
				JSONObject jSONObject = new JSONObject(response);
				String resp = jSONObject.getString("resp");
				// params may be absent, so optJSONObject is used here, and the failure branch
				// checks it for null.
				JSONObject result = jSONObject.optJSONObject("params");
				if ("00".equals(resp)) {
					handleLoginSuccess(result);
					return;
				}
				String desc = jSONObject.getString("msg");
				trackEvent("login_fail", UPEventType.FAILURE, new Object[] { resp, desc });
				showToastMessage(desc);
				dismissDialog();
				if (result != null) {
					String verifyId = result.optString("verify_id");
					String verifyUrl = result.optString("verify_url");
					if (TextUtils.isEmpty(verifyId)
							|| TextUtils.isEmpty(verifyUrl)) {
						// Without both a verify id and a URL, the verify row is hidden (8, GONE),
						// so the next submit sends no code.
						this.tabGroup.setRowVisibility(2, 8);
						return;
					}
					this.tabGroup.setRowVisibility(2, 0);
					this.verifyCodeView.setCode(verifyId);
					// The captcha image URL is the server URL with the id and a colour parameter
					// added. For example, "u?id=" with id "x9" gives "u?id=x9&color=f1f1ef". The
					// old typed code is cleared to match the new image.
					this.verifyCodeView.setUrl(verifyUrl
							.concat(verifyId)
							+ "&color=f1f1ef");
					this.verifyCodeView.loadImage();
					this.verifyCodeView.getEditText().setText("");
				}
				return;
			case 39:
				if (parseResponse(request, response) != null) {
					// Checking downloadItems alone is enough, because handleLoginSuccess adds
					// "bills" whenever downloadBillIds is non-empty.
					if (this.downloadItems.size() > 0) {
						UPDataSync.getInstance(getApplicationContext()).download(this.downloadItems.toArray(new String[this.downloadItems.size()]), this.downloadBillIds.toArray(new String[this.downloadBillIds.size()]), this.netCallback);
						return;
					} else {
						initLoadingViews();
						return;
					}
				}
				return;
			case 40:
				if (parseResponse(request, response) != null) {
					// The flag is written only after a successful cmd-40 reply, just before
					// leaving the screen.
					UPPreferences.putBoolean(this,
							"update_shortcut", true, 1);
					initLoadingViews();
					return;
				}
				return;
			default:
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestWithKey(request,
					"10003");
		}
	}

	private void updateAccountDisplay(boolean isLogin, String cardNumber) {
		if (isLogin) {
			this.sessionManager.setAccount(cardNumber);
		} else {
			this.sessionManager.clearAccount();
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest request, String code,
			String msg) {
		super.handleResponseCode(request, code, msg);
		dismissDialog();
		// User info is cleared for every command, not only the login ones, so a failed sync step
		// also undoes the login recorded by handleLoginSuccess.
		this.dataManager.setUserInfo((UPUserInfo) null);
		switch (request.getCmd()) {
		case 12:
		case 39:
		case 40:
			trackEvent("login_fail",
					UPEventType.FAILURE, new Object[] { code, msg });
			updateAccountDisplay(false, null);
			// When the verify row is visible, a fresh captcha is loaded and the old input is
			// cleared, so the next attempt starts from a new code.
			if (this.tabGroup.getVerifyRowVisibility() == 0) {
				this.verifyCodeView.getEditText().setText("");
				this.verifyCodeView.loadImage();
				return;
			}
			return;
		default:
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitleBar();
		// A "type" of 1, which is also the default, makes both exits reopen UPActivityMain.
		this.loginType = getIntent().getIntExtra("type", 1);
		UPDataSection section = this.dataManager.getSection("shortcuts");
		this.shortcutsData = section.getData();
		this.remindDaysData = this.dataManager.getSection("remind_days").getData();
		this.localSettingsData = this.dataManager.getSection("local_settings").getData();
		this.message = this.dataManager.getSection("message").getData();
		section = this.dataManager.getSection("bills");
		this.billsData = section.getData();
		// Each item in the bills section is cast to UPBills; its id and app timestamp are sent
		// with the login so the server can decide per bill.
		for (int i = 0; i < section.getCount(); i++) {
			UPBills bills = (UPBills) section.getItem(i);
			this.billIds.add(bills.getID());
			this.billTimestamps.add(bills.getAppTimestamp());
		}
		setTitleText((CharSequence) UPResource.getString("btn_login"));
		if (!isHoldActivity()) {
			setLeftText((CharSequence) UPResource.getString("btn_back"));
		}
		setRightText((CharSequence) UPResource.getString("btn_register"));
		this.loginButton = (UPButton) findViewById(R.id.btn_login);
		this.loginButton.setOnClickListener(this.clickListener);
		// The login button starts disabled.
		this.loginButton.setEnabled(false);
		this.registerText = (UPUnderLineTextView) findViewById(R.id.btn_register);
		this.registerText.setOnClickListener(this.clickListener);
		int inputPadding = getResources().getDimensionPixelSize(R.dimen.inet_edit_padding_normal);
		this.tabGroup = (UPTabGroup) findViewById(R.id.tab_common);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.img_icon_account);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setPadding(inputPadding, inputPadding, 0, inputPadding);
		this.tabGroup.addCell(imageView, 0, 0);
		this.accountEdit = new UPEditText(this);
		this.accountEdit.setId(this.accountEdit.hashCode());
		this.accountEdit.setBackgroundDrawable(null);
		this.accountEdit.setHint(UPResource.getString("hint_account"));
		this.accountEdit.addInputListener(this.inputListener);
		this.accountEdit.setPadding(0, inputPadding, inputPadding, inputPadding);
		this.accountEdit.applyTextStyle(this, R.style.inet_edit_hint_normal);
		this.accountEdit.setImeAction(5);
		// The account field is prefilled with the name saved by the last successful login, and the
		// cursor is placed at its end.
		String un = UPPreferences.getString(this, "username", "");
		this.accountEdit.setText(un);
		this.accountEdit.setSelection(un.length());
		this.tabGroup.addCell(this.accountEdit, 0, 1);
		ImageView iconPassword = new ImageView(this);
		iconPassword.setImageResource(R.drawable.img_icon_password);
		iconPassword.setScaleType(ImageView.ScaleType.CENTER);
		iconPassword.setPadding(inputPadding, inputPadding, 0, inputPadding);
		this.tabGroup.addCell(iconPassword, 1, 0);
		this.passwordEdit = new UPEditText(this);
		this.passwordEdit.setId(this.accountEdit.hashCode());
		this.passwordEdit.setBackgroundDrawable(null);
		this.passwordEdit.setHint(UPResource.getString("hint_password"));
		this.passwordEdit.setPasswordMode();
		this.passwordEdit.addInputListener(this.inputListener);
		this.passwordEdit.setPadding(0, inputPadding, inputPadding, inputPadding);
		this.passwordEdit.applyTextStyle(this, R.style.inet_edit_hint_normal);
		this.passwordEdit.setImeAction(6);
		this.passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
		// With an account already filled in, the password field takes focus instead.
		if (!TextUtils.isEmpty(this.accountEdit.getInputText())) {
			this.passwordEdit.requestEditFocus();
		}
		this.tabGroup.addCell(this.passwordEdit, 1, 1);
		ImageView iconVerify = new ImageView(this);
		iconVerify.setImageResource(R.drawable.img_icon_lock);
		iconVerify.setScaleType(ImageView.ScaleType.CENTER);
		iconVerify.setPadding(inputPadding, inputPadding, 0, inputPadding);
		this.tabGroup.addCell(iconVerify, 2, 0);
		this.verifyCodeView = new UPVerifyCodeView(this);
		UPEditText verifyCodeEdit = this.verifyCodeView.getEditText();
		verifyCodeEdit.setBackgroundDrawable(null);
		verifyCodeEdit.setHint(UPResource.getString("hint_verifycode"));
		verifyCodeEdit.addInputListener(this.inputListener);
		verifyCodeEdit.applyTextStyle(this, R.style.inet_edit_hint_normal);
		verifyCodeEdit.setPadding(0, 0, 0, 0);
		this.verifyCodeView.setPadding(0, inputPadding, inputPadding, inputPadding);
		this.tabGroup.addCell(this.verifyCodeView, 2, 1);
		this.tabGroup.setColumnShrinkable(1, true);
		this.tabGroup.setColumnStretchable(1, true);
		this.tabGroup.setBgFlag(0, false);
		this.tabGroup.setBgFlag(1, false);
		this.tabGroup.setBgFlag(2, false);
		// The verify-code row starts hidden and is shown only when a failed login reply returns a
		// verify id and URL.
		this.tabGroup.setRowVisibility(2, View.GONE);
		// This runs last because it writes into the edits and the tab group built above.
		fillCredentialsFromIntent(getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is the back key, which is consumed and treated as a cancel.
		if (keyCode != 4) {
			return super.onKeyDown(keyCode, event);
		}
		finishWithCancel();
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance picks up new credentials and refreshes the title-bar icon.
		fillCredentialsFromIntent(intent);
		initTitleBar();
	}

	@Override
	protected final String getPageName() {
		return "LoginView";
	}

	@Override
	protected final void goBack() {
		// A held activity ignores this back action, but the hardware back key still cancels
		// through onKeyDown.
		if (!isHoldActivity()) {
			finishWithCancel();
		}
	}

	@Override
	protected final void onRefresh() {
		logEvent("login_by_register");
		// The register flag is set before the registration page opens, and the page uses the
		// register_url config value.
		this.dataManager.setRegisterFlag(true);
		openWebPage(this.dataManager.getConfigValue("register_url", false), UPResource.getString("btn_register"), false);
	}

	@Override
	public final boolean isFeatureEnabled() {
		return false;
	}

	private void initLoadingViews() {
		// This needs user info to be set, which holds on every path because it is reached only
		// after handleLoginSuccess has stored it.
		trackEvent("_login", UPEventType.SUCCESS, new Object[] { this.dataManager.getUserInfo().getUserId() });
		dismissDialog();
		((NotificationManager) getApplicationContext().getSystemService("notification")).cancel(1003);
		Intent intent;
		switch (this.loginType) {
		case 1:
			intent = new Intent(this, UPActivityMain.class);
			// 67108864 and 536870912 are FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP,
			// which bring an existing main screen to the front instead of stacking a new one.
			intent.addFlags(67108864);
			intent.addFlags(536870912);
			startActivity(intent);
			break;
		}
		// The reset screen is started after the main screen, so it opens above it.
		if (this.sessionManager.isGesturePasswordResetNeeded()) {
			startActivity(new Intent(this, UPActivityGesturePasswordReset.class));
		}
		setResult(1);
		finish();
	}

	private void fillCredentialsFromIntent(Intent intent) {
		String userId = intent.getStringExtra("username");
		String pwd = intent.getStringExtra("password");
		// Both extras must be non-empty; otherwise the fields are left untouched.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(pwd)) {
			this.tabGroup
					.setRowVisibility(2, 8);
			this.accountEdit.setText(userId);
			this.accountEdit.setSelection(userId.length());
			this.passwordEdit.setText(pwd);
			this.passwordEdit.setSelection(pwd.length());
			// Focus is cleared and then requested on each edit in turn, so the password field ends
			// up holding focus.
			View view = this.tabGroup.getFocusedChild();
			if (view != null) {
				view.clearFocus();
			}
			this.accountEdit.requestEditFocus();
			this.passwordEdit.requestEditFocus();
		}
	}

	private void finishWithCancel() {
		Intent intent;
		switch (this.loginType) {
		case 1:
			intent = new Intent(this, UPActivityMain.class);
			intent.addFlags(67108864);
			intent.addFlags(536870912);
			startActivity(intent);
			break;
		}
		// Result 2 tells the caller the login was cancelled, while a successful login finishes
		// with result 1.
		setResult(2);
		finish();
	}

	private void initTitleBar() {
		// The icon is only ever made visible here. Any other stored value leaves it in whatever
		// state it already had.
		if ("1".equals(UPPreferences.getString(this, "has_new_order"))) {
			((LinearLayout) findViewById(R.id.led_title_bar_notification_icon)).setVisibility(View.VISIBLE);
		}
	}
}
