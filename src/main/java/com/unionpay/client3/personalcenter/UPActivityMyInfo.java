/*
 * Lets the user view and change their welcome text. onCreate and onLoaded send request 53 for the
 * user record; its reply updates dataManager, copies the code, phone, email and welcome text into
 * fields, and fills the edit box. Saving in onRefresh checks the trimmed text against a regex
 * string resource and sends request 52 with the stored code, phone and email plus the new text. On
 * success the text is stored locally and the screen closes.
 */
package com.unionpay.client3.personalcenter;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.unionpay.R;
import com.unionpay.clientbase.ActivityEvents;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.io.NetRequest;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.ServerUrls;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityMyInfo extends UPActivityBase {
	/**
	 * Read once, when the class is initialized; onRefresh compiles it on each save and requires
	 * the whole trimmed text to match.
	 */
	private static final String welcomeRegex = StringResources.getString("welcome_info_regex");

	/**
	 * Filled from the reply to request 53 and sent back unchanged with request 52; until that
	 * reply arrives they hold empty strings.
	 */
	private String userCode = "";
	private String userPhone = "";
	private String userEmail = "";
	private String welcomeText = "";

	EditText welcomeEdit;

	private TextWatcher welcomeWatcher = new WelcomeTextWatcher(this);

	/**
	 * 获取用户信息
	 */
	private void requestUserInfo() {
		requestData(53,
				UPMessageFactory.createUserInfoMessage(dataManager.getUserData().getUserName()));
	}

	@Override
	protected final void handleResponseCode(NetRequest request, String response) {
		super.handleResponseCode(request, response);
		JSONObject object;
		try {
			object = parseResponse(request, response);
			// A null parse result returns without touching any view.
			if (object == null) {
				return;
			}
			switch (request.getRequestCode()) {
			case 52: {
				dismissDialog();
				showToastMessage(StringResources
						.getString("mycenter_myinfo_update_succ"));
				// Stores the box's current trimmed text, the value onRefresh validated and sent,
				// so local user data matches the save without another request.
				dataManager.getUserData().setWelcomeText(welcomeEdit.getText().toString().trim());
				finish();
			}
				break;
			case 53: {
				dataManager.getUserData().updateFromJson(object.toString());

				userCode = dataManager.getUserData().getUserCode();
				userPhone = dataManager.getUserData().getUserPhone();
				userEmail = dataManager.getUserData().getUserEmail();
				welcomeText = dataManager.getUserData().getWelcomeText();
				// Only a non-empty welcome text replaces the box content, so an empty one leaves
				// the hint visible.
				if (!TextUtils.isEmpty(welcomeText)) {
					welcomeEdit.setText(welcomeText);
				}
				showContent();
			}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that fails JSON handling is passed to requestWithKey together with the
			// request, using the key "10003".
			requestWithKey(request, "10003");
		}
	}

	@Override
	protected final void onRequestError(NetRequest request, String errorCode,
			String errorInfo) {
		super.onRequestError(request, errorCode, errorInfo);

		// Every failed request dismisses the loading dialog and shows the error view; only save
		// failures (request 52) are also tracked, with their code and message.
		dismissDialog();

		showErrorView();

		switch (request.getRequestCode()) {
		case 52: {
			trackEvent("reset_welcome_info_submit_fail",
					ActivityEvents.POSITION_NULL, new Object[]{errorCode, errorInfo});
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onLoaded() {
		requestUserInfo();
	}

	@Override
	protected final String getPageName() {
		return "UpdateUserInfoView";
	}

	@Override
	protected final void onRefresh() {
		// The text is trimmed before matching and sending; for example, "  hello  " is checked and
		// sent as "hello".
		final String welcome = welcomeEdit.getText().toString().trim();

		final Matcher welcomeMatcher = Pattern.compile(welcomeRegex).matcher(
				welcome);
		if (!welcomeMatcher.matches()) {
			showToastMessage(StringResources.getString("regex_myinfo_welcome"));
		} else {
			trackEvent("reset_welcome_info",
					ActivityEvents.POSITION_KEYBOARD, new Object[]{welcome});
			logEvent("reset_welcome_info_submit");

			final String code = userCode, phone = userPhone, email = userEmail;
			showLoadingWithText(StringResources.getString("tip_processing"));
			final String body = UPMessageFactory.createUpdateUserInfoMessage(
					code, phone, email, welcome);
			// Request 52 is sent as a POST to ServerUrls.SERVER_URL; its reply is handled in case
			// 52 of handleResponseCode.
			sendRequestByCode(52,
					ServerUrls.SERVER_URL, "POST", "2", body);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130903087);

		setTitleText(StringResources.getString("title_mycenter_welcomeset"));
		setLeftText(StringResources.getString("btn_back"));
		setRightText(StringResources.getString("btn_save"));
		setRightEnabled(false);

		showLoadingIndicator();
		// 欢迎语输入
		welcomeEdit = (EditText) findViewById(R.id.et_myinfo_welcome);
		welcomeEdit.setHint(StringResources.getString("hint_myinfo_welcome"));
		welcomeEdit.setBackgroundResource(ResourceUtils.getResourceId("bg_textbox", "drawable"));
		// 限制输入框的字符数
		InputFilter[] filters = { new LengthFilter(16) };
		welcomeEdit.setFilters(filters);
		// 创建回车图标
		welcomeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		welcomeEdit
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		welcomeEdit.setGravity(Gravity.TOP);
		welcomeEdit.addTextChangedListener(welcomeWatcher);
		// 同步用户信息
		requestUserInfo();
	}
}
